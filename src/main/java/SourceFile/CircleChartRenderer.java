/*
 * Draws a frequency chart in which each answer category is a filled circle centred on a dashed
 * horizontal axis, with its area scaled by the category's value. Count labels, optional scale
 * marks, optional percentage labels and, for degenerate statistics, one or two fork bars are drawn
 * around it. paint lays out bands from top to bottom and tracks the used height in histo_top and
 * offset, then sizes the circles from the remaining height and the column width. Legend entries
 * collected while drawing are rendered last. The returned value is the used height plus the height
 * of size not covered by innerArea.
 */
package SourceFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Zeichnet Häufigkeiten als Kreise entlang einer Achse.
 */
public class CircleChartRenderer extends HistogramLegendPainter {

    private final static Logger logger =
        Logger.getLogger(CircleChartRenderer.class);

    private final static Color LIGHT_COLOR = Color.white;

    private final static Color DARK_COLOR = Color.black;

    private final static Color DEFAULT_COLOR = Color.black;

    public CircleChartRenderer(TypedProperties settings) {
        super(settings);
    }

    @Override
    public final int paint(Graphics2D g, Dimension size, StatisticsBase stat,
            StatisticsBase forkStat, StatisticsBase stat2, StatisticsBase forkStat2,
            StatisticsBase stat3, StatisticsBase forkStat3,
            boolean sortedStat) {
        // legend is inherited state; clearing it keeps entries from an earlier paint call from
        // being drawn again.
        DialogUtils.applyRenderingHints(g);
        legend.clear();

        // The saved stroke is restored on both return paths; the axis, circles and forks use a
        // stroke scaled by scale.
        final Stroke oldStroke = g.getStroke();
        g.setStroke(new BasicStroke(2 * scale));

        // Keys are converted to plain text once, so the width checks and the legend rows use the
        // same strings.
        List<String> stringKeys = new ArrayList<String>();
        for (Object k: stat.getKeys()) 
            stringKeys.add(TextFormat.toPlainText(k.toString()));
            
        List seriesValues = stat.getValues();
        List seriesWeights = stat.getWeights();
        List seriesHistogram = buildCountLabels(stat);
        String[] scaleInfo = getScaleTexts();

        // Only the current font's name is kept; the size is taken from fontSize.
        g.setFont((new Font(g.getFont().getFontName(), Font.PLAIN, fontSize)));
        FontMetrics fm = g.getFontMetrics();
        Rectangle innerArea = computeLegendArea(size, settings, fm);
        // additionalTranslate is the part of size.height not covered by innerArea, and it is added
        // to both return values.
        int additionalTranslate = size.height - innerArea.height;
        int histo_max_x = (int) (innerArea.getMaxX() - 5);
        int histo_top = fm.getHeight();
        // offsetSkip is one line height. Each optional header row adds it to both histo_top, where
        // the next row is drawn, and offset, which later positions the axis.
        int offsetSkip = histo_top;
        int offset = 0;
        g.setColor(DEFAULT_COLOR);
        // Count labels are drawn right-aligned in their own row only when the list is non-empty.
        if (!seriesHistogram.isEmpty()) {
            g.setColor(settings.getColor(RenderConfigKey.HISTO_TOPRIGHT_COLOR));

            drawRightAlignedLabels(g, innerArea, fm, seriesHistogram,
                histo_top);
            histo_top += offsetSkip;
            offset += offsetSkip;
        }
        
        boolean visualizable = settings.getBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS);
        // When answer visualization is off, only a message is drawn and the result is its skip
        // plus additionalTranslate; scale marks, circles and forks are not drawn.
        if (!visualizable) {
            g.setStroke(oldStroke);
            int skip= drawNotVisualizableMessage(g, innerArea, stat, histo_top);
            return skip+additionalTranslate;
        }

        if (scaleInfo != null) {
            drawScaleMarks(g, innerArea, fm, scaleInfo, histo_top);
            histo_top += offsetSkip;
            offset += offsetSkip;
        }

        int yAxisOffset = 5;

        // Säulen mit gleicher Breite zeichnen
        int yAxisX = innerArea.x + yAxisOffset;

        // x-Achse: von innerhalb y-Achse bis zum rechten Rand
        int xAxisStart = yAxisX + 2;
        int xAxisLimit = histo_max_x - 2;
        int labelsCount = stringKeys.size();
        // Width per column after reserving 5 pixels before, between and after the columns; for
        // example, an axis span of 400 with 4 labels gives (400 - 25) / 4 = 93.75.
        double roomPerLabel =
            (xAxisLimit - xAxisStart - 5 * (labelsCount + 1))
            / (double) labelsCount;
        // Kreisgröße wird für mindestens drei Spalten berechnet
        int minColumns = Math.max(3, labelsCount);
        // With 2 labels on a 400-pixel span, maxCircleSize is (400 - 20) / 3 ≈ 126.7, while
        // roomPerLabel is (400 - 15) / 2 = 192.5.
        double maxCircleSize =
            (xAxisLimit - xAxisStart - 5 * (minColumns + 1))
            / (double) minColumns;


        // Prozentangaben zu den Säulen
        List answerTypeLabels = new ArrayList(seriesValues.size());
        boolean isFlipped = false;
        // Percent labels are integer shares of the sum of all values, truncated by the int cast;
        // for example, values 1, 1, 1 give 33% each. If the sum is 0, no labels are created and
        // drawPercent stays false.
        if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER)) {
            int totalAnswers = 0;
            for (Number vAnswers : (List<Number>) seriesValues) {
                int vAnswersInt = vAnswers.intValue();
                totalAnswers += vAnswersInt;
            }
            if (totalAnswers > 0) {
                for (Number vAnswers : (List<Number>) seriesValues) {
                    double rawpct = (vAnswers.doubleValue() / totalAnswers);
                    int pct = (int) (rawpct * 100);
                    String label = '(' + String.valueOf(pct) + "%)";
                    answerTypeLabels.add(label);
                    // If any label is wider than its column plus 5 pixels, the labels alternate
                    // between two rows.
                    if (fm.stringWidth(label) > roomPerLabel + 5)
                        isFlipped = true;
                }
                // One line is reserved for the percent row, and a second only when the labels
                // alternate.
                offset += offsetSkip;
                if (isFlipped)
                    offset += offsetSkip;
            }
        }
        // Grundlinie der Prozentangaben
        int percentY = histo_top + innerArea.y;

        // Gibt es lange Ankerbezeichnungen? Dann mehr Platz unten lassen.
        boolean anchorsLong = false;
        // anchorsLong is set as soon as one key is wider than a column, and it later enlarges the
        // space below the axis.
        for (String k: stringKeys)
            if (fm.stringWidth(k) > roomPerLabel) {
                anchorsLong = true;
                break;
            }
        // The marker radius scales with fontSize from 15 at size 12; for example, fontSize 16
        // gives 20.
        int radius = (int) (15 * fontSize / 12.0);
        boolean isLegacy = stat.isDegenerate();
        // SPACE is the height reserved below the axis: one label line plus 6, another line plus
        // the ascent for long anchors, and room for the fork rows when the statistics are
        // degenerate.
        int SPACE = offsetSkip + 6;
        if (anchorsLong) {
            SPACE += offsetSkip + fm.getMaxAscent();
        }
        // Platz für die Gabeln unter der Achse
        if (isLegacy) {
            // A fork row needs the marker radius, one line and 5 pixels, plus 3 pixels; a
            // secondary fork adds another line, radius and 5 pixels.
            int CUT_TRAINGLE = radius + offsetSkip + 5;
            SPACE += CUT_TRAINGLE  + 3;
            if (settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK)) {
                SPACE += offsetSkip + radius + 5;
            }
        }
        // The circle diameter is limited both by the column-based maximum and by the height left
        // after the header rows, SPACE and a 5-pixel margin.
        double circleAndTextAreaheight =
            Math.min(maxCircleSize, innerArea.height - offset - SPACE - 5);
        // The axis lies half a circle height below the header rows, so circles centred on it fit
        // between the headers and the reserved space below.
        int axisYOffset =
            (int) (offset + circleAndTextAreaheight / 2 + yAxisOffset);
        int axisY = innerArea.y + axisYOffset;
        // Dashed axis made of 2-pixel dashes repeated every 4 pixels.
        for (int i = xAxisStart; i < xAxisLimit; i += 4) {
            g.drawLine(i, axisY, i + 2 - 1, axisY);
        }
        int edgeLen = 6;
        // Ränder der Achse andeuten
        g.drawLine(xAxisStart, axisY - edgeLen, xAxisStart, axisY + edgeLen);
        g.drawLine(xAxisLimit, axisY - edgeLen, xAxisLimit, axisY + edgeLen);

        // Every circle is scaled by its value divided by vGesamt.
        Number vGesamt = maxValue(seriesValues);

        Vector<Integer> positions = new Vector<Integer>();

        // Flag ob es Prozentangaben gibt
        boolean drawPercent = !answerTypeLabels.isEmpty();
        boolean graphicallyOrderedLegend =
            settings.getBoolean(RenderConfigKey.INSERT_LEGEND);
        for (int i = 0; i < labelsCount; i++) {

            // Column centres come from computeColumnX, which the fork positions also use, so
            // circles, labels and forks line up.
            int x = computeColumnX(xAxisStart, roomPerLabel, i);
            if (visualizable) {
                int v = ((Number) seriesValues.get(i)).intValue();

                // Die eigentliche Visualisierung
                Number z = vGesamt;
                double prozent = v;
                prozent = prozent / z.doubleValue();
                // The PI factors cancel, so the diameter is circleAndTextAreaheight times the
                // square root of v / vGesamt and the circle area grows linearly with the value;
                // for example, height 100 and a ratio of 0.25 give a diameter of 50.
                int width =
                        (int) Math.sqrt((Math.PI * circleAndTextAreaheight * circleAndTextAreaheight *
                            prozent / Math.PI));
                g.setColor(settings
                    .getColor(RenderConfigKey.DETAIL_FILL_COLOR));
                int rx = x - width / 2;
                // The circle's bounding box is centred on the column x and the axis y.
                int ry = axisY - width / 2;
                g.fillOval(rx, ry, width, width);
                String txt = String.valueOf(v);
                TextLayout layout =
                    new TextLayout(txt, fm.getFont(), fm.getFontRenderContext());
                Rectangle2D bounds = layout.getBounds();
                double height = bounds.getHeight();
                double txtwidth = bounds.getWidth();
                logger.debug("width= " + txtwidth + ";height=" + height);
                double wmiddle = x - txtwidth / 2.;

                // Zahlen in runde Symbole?
                if (v > 0) {

                    // A positive value is printed in white, centred on its circle; a zero value
                    // gets a short vertical tick on the axis instead.
                    int txtx = (int) wmiddle;
                    int txty = (int) ((axisY + height / 2));
                    g.setColor(LIGHT_COLOR);
                    // If the text's left edge or top reaches past the circle's bounding box, the
                    // number is first outlined in black with a thicker stroke so the white text
                    // stays visible outside the fill.
                    if (txtx <= rx || txty - height <= ry) {
                        g.setColor(DARK_COLOR);
                        final Stroke oldStroke2 = g.getStroke();
                        g.setStroke(new BasicStroke(1.6f * scale));
                        Shape outline = layout.getOutline(null);
                        // The outline is relative to the text origin, so the graphics is
                        // translated to the text position and back again, leaving later
                        // coordinates unchanged.
                        g.translate(txtx, txty);
                        g.draw(outline);
                        g.translate(-txtx, -txty);
                        g.setStroke(oldStroke2);
                        g.setColor(LIGHT_COLOR);
                    }
                    layout.draw(g, txtx, txty);
                } else {
                    g.setColor(DARK_COLOR);
                    g.drawLine(x, axisY - 3, x, axisY + 3);
                }
                // The absolute-frequency legend entry is anchored above the second column, so with
                // fewer than two columns it is not added.
                if (graphicallyOrderedLegend && i == 1) {
                    legend
                        .add(new LegendEntry(
                            settings
                                .getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_ABSOLUTE_FREQUENCY),
                            Direction.ABOVE, x, axisY - fm.getAscent()));
                }

                if (drawPercent) {
                    Color oldColor = g.getColor();
                    String label = (String) answerTypeLabels.get(i);
                    int wm2 = x - fm.stringWidth(label) / 2;
                    int uppery = percentY;
                    // When labels alternate, odd columns drop one line lower so that neighbouring
                    // labels do not overlap.
                    if (isFlipped)
                        if (i % 2 == 1)
                            uppery += offsetSkip;
                    int lowery = uppery - fm.getAscent() / 2;
                    // A label whose middle lies below the top of the circle's bounding box is
                    // drawn white, and otherwise black.
                    if (lowery > ry) {
                        g.setColor(LIGHT_COLOR);
                    } else {
                        g.setColor(DARK_COLOR);
                    }
                    drawText(label, wm2, uppery, g, fm);
                    g.setColor(oldColor);
                    // The relative-frequency legend entry is anchored above the first column's
                    // percent label.
                    if (graphicallyOrderedLegend && i == 0) {
                        legend
                            .add(new LegendEntry(
                                settings
                                    .getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_RELATIVE_FREQUENCY),
                                Direction.ABOVE, x, uppery - fm.getAscent()));
                    }
                }
            }
            // Positions are stored relative to innerArea.x for drawLegendRows.
            positions.add(x- innerArea.x);
        } // for i

        // bottomAxisY ends as the lowest used y relative to innerArea.y: after the legend rows, or
        // after the fork rows for degenerate statistics.
        int bottomAxisY = axisYOffset;
        boolean printLegendText = visualizable || isLegacy;
        if (printLegendText)
            bottomAxisY =
                drawLegendRows(g, stat, stringKeys, positions, (int) (axisYOffset
                    + circleAndTextAreaheight / 2 + 3), visualizable, innerArea);
        
        if (isLegacy) {
            int spaceTriangleText = offsetSkip / 4;
            // The primary fork row sits one line plus a quarter line below the circles. The
            // secondary row sits a further line, marker radius and quarter line lower, and both
            // move down a line when anchors are long.
            int bottomAxisY20 = (int) (axisYOffset + circleAndTextAreaheight / 2 + 3
                + offsetSkip + spaceTriangleText);
            int bottomAxisY2 = bottomAxisY20 + offsetSkip + radius + spaceTriangleText;
            if (anchorsLong) {
                bottomAxisY20 += offsetSkip;
                bottomAxisY2 += offsetSkip;
            }

            // The fork ends are inset from the axis ends by half the circle height plus 5 pixels.
            int xForkStart =
                (int) (xAxisStart + circleAndTextAreaheight * 0.5 + 5);
            int xForkEnd =
                (int) (xAxisLimit - circleAndTextAreaheight * 0.5 - 5);

            int markerWidth = radius;
            double[] sv = stat.getSeries();
            Color fillColor =
                settings
                    .getColor(RenderConfigKey.PRIMARY_FORK_COLOR);
            // Elements 3 and 4 of the result are the fork's start and end x, and element 2 is the
            // number of scale values.
            int[] sdInfos = computeForkPositions(sv[0], seriesWeights,
                    xAxisStart+innerArea.x, circleAndTextAreaheight, xForkStart, xForkEnd);
            int x1 = sdInfos[3];
            int x2 =  sdInfos[4];
            double relativeWidth = stat.getScale();
            boolean drawStdDev = settings.getBoolean(RenderConfigKey.DRAW_FORK_STDDEV);
            boolean useShadow = true;
            int secondaryBottom = 0;

            // optional: zweite Gabel
            if (settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK)) {

                // forkStat is read only when DRAW_SECONDARY_FORK is set, and in that case it is
                // dereferenced, so it must not be null.
                StatisticsBase secondStat = forkStat;

                double[] sv2 = secondStat.getSeries();
                Color fillColor2 =
                    settings
                        .getColor(RenderConfigKey.SECONDARY_FORK_COLOR);
                int[] sdInfos2 = computeForkPositions(sv2[0], seriesWeights,
                        xAxisStart+innerArea.x, circleAndTextAreaheight, xForkStart, xForkEnd);

                int x3 = sdInfos2[3];
                int x4 = sdInfos2[4];
                double relativeWidth2 = secondStat.getScale();

                // The secondary fork is drawn first, and its bottom is kept so that the final
                // bottom is whichever fork reaches lower.
                secondaryBottom = drawBar(g, fillColor2, fillColor2, x3, innerArea.y
                            + bottomAxisY2, x4 - x3, markerWidth, (int) relativeWidth,
                        (int) (relativeWidth * sdInfos2[2]), seriesWeights, sv2, useShadow,
                        xAxisStart+innerArea.x, (int)innerArea.getMaxX()+xAxisLimit, relativeWidth2,
                        drawStdDev, settings
                                .getBoolean(RenderConfigKey.INSERT_LEGEND), true, true, true, true)
                            - innerArea.y;
            }

            // The primary fork's bottom, made relative to innerArea.y, replaces the legend-row
            // result.
            bottomAxisY =
                    drawBar(g, fillColor, fillColor, x1, innerArea.y
                            + bottomAxisY20, x2 - x1,
                        markerWidth, (int) relativeWidth, (int) (relativeWidth * sdInfos[2]), seriesWeights, sv,
                        useShadow, xAxisStart+innerArea.x, (int)innerArea.getMaxX()+xAxisLimit, relativeWidth,
                        drawStdDev, settings
                            .getBoolean(RenderConfigKey.INSERT_LEGEND), false, true, true, true)
                        - innerArea.y;
            if (secondaryBottom > bottomAxisY)
                bottomAxisY = secondaryBottom;
        }
        // The legend is placed below the lowest drawn element, shifted down by half of
        // additionalTranslate.
        drawLegend(g, legend, fm, bottomAxisY + additionalTranslate/2,
                5, size.width - 5, innerArea.x, (int)innerArea.getMaxX(), (int)(axisY
                        + fm.getAscent() / 2.0), innerArea);
        // Restores the stroke saved at the start.
        g.setStroke(oldStroke);

        return bottomAxisY+additionalTranslate;
    }

    // Liefert untere und obere Skalengrenze, Anzahl der Skalenwerte sowie
    // Anfang und Ende der Gabel in x-Richtung
    private static int[] computeForkPositions(double mean, List scaleValues,
            int left, double room, int forkStart, int forkEnd) {
        // When an end value is found, only the first half of the list is checked for even spacing.
        Integer endValue = ScaleUtils.findEndValue(scaleValues);
        boolean irregular = false;
        // irregular is set when any gap between consecutive checked values differs from the first
        // gap; for example, 1, 2, 3, 5 is irregular, while 1, 3, 5 is not.
        if (scaleValues.size() >= 2) {
            int step = Math.abs(((Integer) scaleValues.get(0)).intValue()
                - ((Integer) scaleValues.get(1)).intValue());
            int count = scaleValues.size();
            if (endValue != null) {
                count /= 2;
            }
            for (int i = 2; i < count; i++) {
                if (Math.abs(((Integer) scaleValues.get(i)).intValue()
                    - ((Integer) scaleValues.get(i - 1)).intValue()) != step) {
                    irregular = true;
                    break;
                }
            }
        }
        Integer upper;
        if (endValue == null) {
            upper = (Integer) scaleValues.get(scaleValues.size() - 1);
        } else {
            upper = endValue;
        }
        int lowerValue;
        int upperValue;
        int start;
        int end;
        // For regular scales, or for a mean outside [first value, upper), the fork spans forkStart
        // to forkEnd and is bounded by the first value and upper.
        if (!(irregular && mean >= ((Integer) scaleValues.get(0)).intValue()
            && mean < upper.intValue())) {
            lowerValue = (Integer) scaleValues.get(0);
            upperValue = upper;
            start = forkStart;
            end = forkEnd;
        } else {
            int i;
            // The loop stops at the first value greater than the mean, and a mean of at least the
            // first value keeps i at 1 or more. For example, values 1, 2, 4 with mean 2.5 stop at
            // index 2, giving bounds 2 and 4 between the centres of columns 1 and 2.
            for (i = 0; ((Integer) scaleValues.get(i)).intValue() <= mean; i++) {}
            lowerValue = (Integer) scaleValues.get(i - 1);
            upperValue = (Integer) scaleValues.get(i);
            start = computeColumnX(left, room, i - 1);
            end = computeColumnX(left, room, i);
        }
        return new int[]{lowerValue, upperValue, scaleValues.size(), start, end};
    }

    // x-Mitte der Spalte i
    private static int computeColumnX(int xAxisStart, double roomPerLabel, int i) {
        // Left edge plus i + 0.5 column widths plus 5 pixels for each gap up to the column; for
        // example, start 10, width 90 and i 1 give 10 + 135 + 10 = 155.
        int x =
            (int) (xAxisStart + roomPerLabel * (i + 0.5) + 5
                * (i + 1));
        return x;
    }

}
