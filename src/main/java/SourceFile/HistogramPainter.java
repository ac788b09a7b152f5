/*
 * Provides the shared drawing routines for histogram-style diagrams, while each subclass
 * implements paint. drawBar draws one pseudo box-plot bar onto a Graphics2D: a centre value line,
 * deviation or quartile whiskers and, optionally, number labels. It also appends LegendEntry
 * records to the legend field. drawLegend then takes a list of such entries, drops blank ones,
 * sorts them and places them with layoutLabels. It draws each label with a guide line to its
 * anchor and finally outlines the data box. The scale, gap and settings fields are shared by the
 * drawing steps; the setters and applyOption must be called before painting to take effect.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * HistogramPainter. Defines the abstract class which needs to be implemented by
 * different system specific implementations.
 */
public abstract class HistogramPainter {

    /** Logger. */
    private static final Logger logger = Logger.getLogger(HistogramPainter.class);

    /** Narrow diagram size. */
    private static final Dimension MIN_BAR_SIZE = new Dimension(350, 150);

    /** Wide diagram size. */
    private static final Dimension MAX_BAR_SIZE = new Dimension(350 * 2 + 40, 150);

    /** Guide color. */
    private static Color guideColor = new Color(120, 120, 120, 120);

    /** Settings. */
    public TypedProperties settings;

    /** Gap. */
    protected int gap = 12;

    /** Scale. */
    public float scale = 1.0F;

    /** Legend. */
    protected List legend = new ArrayList();

    /** Base font size in points; sizes of marks and labels scale with it. */
    protected int fontSize = 12;

    /**
     * Creates a new HistogramPainter.
     * 
     * @param settings
     *            the settings
     */
    protected HistogramPainter(final TypedProperties settings) {
        this.settings = settings;
    }

    public void setFontSize(final int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Paints the diagram.
     * 
     * @param g
     *            graphic to paint on
     * @param size
     *            size of diagram
     * @param normalizedStats
     * @param tertials
     * @param simpleQuartials
     * @param exploratoryStats
     * @param mediasStats
     * @param nestedStats
     * @param control
     * @return int
     */
    public abstract int paint(final Graphics2D g, final Dimension size,
            final StatisticsBase normalizedStats, final StatisticsBase tertials,
            final StatisticsBase simpleQuartials, final StatisticsBase exploratoryStats,
            final StatisticsBase mediasStats, final StatisticsBase nestedStats,
            final boolean control);

    /**
     * Dashed stroke
     * 
     * @param width
     *            width
     * @return BasicStroke
     */
    protected static BasicStroke dashedStroke(final float width) {
        // The single-entry dash array alternates 6-unit dashes with 6-unit gaps from phase 0. A
        // miter limit of 0 is accepted only because the join is bevel rather than miter.
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0F, new float[] { 6.0F }, 0.0F);
    }

    /**
     * Determines if o is the median to be marked.
     * 
     * @param o
     * @param stats
     * @return boolean
     */
    boolean isMedianMarked(final Object o, final StatisticsBase stats) {

        // o.equals is called only when the setting is on, so o must be non-null whenever median
        // marking is enabled.
        if (settings.getBoolean(RenderConfigKey.HISTO_MARK_MEDIAN_ANSWER)) {
            if (o.equals(stats.getObject())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the gap
     * 
     * @param gap
     */
    public final void setGap(final int gap) {
        this.gap = gap;
    }

    /**
     * Paints the bar: Uses the parameters to paint a pseudo box-plot in the
     * area starting at xStart and yStart.
     * 
     * @param g
     * @param color
     * @param color2
     * @param xStart
     *            bar start
     * @param yStart
     *            y of start
     * @param barSize
     *            bar size
     * @param height
     *            height
     * @param scaleStart
     * @param scaleEnd
     * @param quartilesNumbers
     *            quartiles numbers
     * @param descriptiveStatistics
     * @param showValues
     * @param xAxisStart
     *            xAxis start
     * @param xAxisEnd
     *            xAxis end
     * @param scaleFactor2
     * @param showStdDev
     * @param hasColor
     * @param isfirstBar
     * @param paintCross
     * @param isLowerSection
     * @param isUpperSection
     * @return int
     */
    @SuppressWarnings("squid:S107")
    protected final int drawBar(final Graphics2D g, final Color color, final Color color2, final int xStart,
            final int yStart, final int barSize, final int height, final int scaleStart, final int scaleEnd,
            final List quartilesNumbers, final double[] descriptiveStatistics, final boolean showValues,
            final int xAxisStart, final int xAxisEnd, double scaleFactor2, final boolean showStdDev,
            final boolean hasColor, final boolean isfirstBar, final boolean paintCross, final boolean isLowerSection,
            final boolean isUpperSection) {
        // The caller's stroke is saved here and set back before each return.
        Stroke l = g.getStroke();
        // The stroke width follows scale, so after enlarge (scale 2) whiskers and lines are 4
        // pixels wide instead of 2.
        g.setStroke(new BasicStroke(2 * scale));
        double mean;

        // Index 0 holds the centre value, meaning the mean or the median. A value of exactly 0
        // draws nothing and returns yStart, so the caller's vertical position does not advance.
        if ((mean = descriptiveStatistics[0]) == 0) {
            g.setStroke(l);
            return yStart;
        }

        double scaleFactor = 1.0;

        // quartilesNumbers must be a non-empty list of Integers; its first element is the axis
        // start.
        int xAxisStart1 = (Integer) quartilesNumbers.get(0);
        Integer xEnd;
        int xAxisEnd1;

        // When FormatHelper.findSinglePeak returns null, the last element is the axis end.
        // Otherwise the end is the start times the list size, for example 2 with four elements
        // gives 8.
        if ((xEnd = FormatHelper.findSinglePeak(quartilesNumbers)) == null) {
            xAxisEnd1 = (Integer) quartilesNumbers.get(quartilesNumbers.size() - 1);
        }
        else {
            xAxisEnd1 = xAxisStart1 * quartilesNumbers.size();
        }

        // Rescaling is considered only for a non-zero axis width and no peak.
        if (xAxisStart1 != xAxisEnd1 && xEnd == null) {
            int newxAxisStart1 = xAxisStart1;
            int newxAxisEnd1 = xAxisEnd1;
            // This shifts the axis so its lower end sits at 1 while keeping its width. For
            // example, start -2 and end 5 become 1 and 8, and start 5 and end -2 become 8 and 1.
            // The shifted values feed only the ratio test and the width below.
            if (xAxisStart1 <= 0) {
                newxAxisEnd1 = xAxisEnd1 - (xAxisStart1 - 1);
                newxAxisStart1 = 1;
            }
            else if (xAxisEnd1 <= 0) {
                newxAxisStart1 = xAxisStart1 - (xAxisEnd1 - 1);
                newxAxisEnd1 = 1;
            }

            // This branch runs only when the caller passed exactly 1.0. For a smaller axis end of
            // 10, one pass gives scaleFactor 0.1 and scaleFactor2 10, because 10 * 0.1 - 1 is 0.
            // For an end of 1 the loop never runs.
            if (scaleFactor2 == 1.0) {

                int smallerthanone;

                if (xAxisStart1 < xAxisEnd1) {
                    smallerthanone = xAxisStart1;
                }
                else {
                    smallerthanone = xAxisEnd1;
                }

                if (smallerthanone == 1 || smallerthanone == 10) {
                    while (smallerthanone * scaleFactor - 1 > 0.01) {
                        scaleFactor = scaleFactor / 10;
                        scaleFactor2 = scaleFactor2 * 10;
                    }
                }
            }

            // If the scale ratio matches the shifted axis ratio neither directly nor inverted
            // within 0.01, scaleFactor becomes the axis width, overriding the loop above. For
            // example, scale 1..5 (0.2 or 5) against axis 1..8 (0.125) gives scaleFactor 7.
            if (Math.abs(Math.abs((double) scaleStart / scaleEnd) - Math.abs((double) newxAxisStart1 / newxAxisEnd1)) > 0.01
                    && Math.abs(Math.abs((double) scaleEnd / scaleStart) - Math
                            .abs((double) newxAxisStart1 / newxAxisEnd1)) > 0.01) {
                scaleFactor = Math.abs(newxAxisStart1 - newxAxisEnd1);
            }

        }

        double deviationsLeftOrQuartile1;
        double deviationsRightOrQuartile2;
        double spread;
        double formatter;
        String pre;
        // More than two statistics selects quartile mode, with indices 1 and 2 as the quartiles.
        // Otherwise index 1 is a single deviation, so the array needs at least two entries once
        // the mean is non-zero.
        boolean showQuartile2 = descriptiveStatistics.length > 2;
        if (showQuartile2) {

            deviationsLeftOrQuartile1 = descriptiveStatistics[1];
            deviationsRightOrQuartile2 = descriptiveStatistics[2];

            // The quartiles are ordered so the left value is never larger than the right.
            if (deviationsLeftOrQuartile1 > deviationsRightOrQuartile2) {
                deviationsLeftOrQuartile1 = descriptiveStatistics[2];
                deviationsRightOrQuartile2 = descriptiveStatistics[1];
            }

            // The spread is taken from the raw quartiles before any scaling, and it is the value
            // printed after "QR =".
            spread = deviationsRightOrQuartile2 - deviationsLeftOrQuartile1;
            double lowerQuartile = mean - deviationsLeftOrQuartile1;
            double upperQuartile = deviationsRightOrQuartile2 - mean;

            // Below the axis start only the centre value is multiplied by scaleFactor2; otherwise
            // only the distances to the quartiles are scaled. For example, with mean 5, quartiles
            // 3 and 8, scaleFactor 7 and scaleFactor2 1, the distances 2 and 3 become 14 and 21,
            // giving ends -9 and 26.
            if (mean < xAxisStart1) {
                mean = mean * scaleFactor2;
            }
            else {
                lowerQuartile = lowerQuartile * scaleFactor / scaleFactor2;
                upperQuartile = upperQuartile * scaleFactor / scaleFactor2;
            }

            deviationsLeftOrQuartile1 = mean - lowerQuartile;
            deviationsRightOrQuartile2 = mean + upperQuartile;
            formatter = spread / scaleFactor2;
            pre = "QR";

        }
        else {

            // In deviation mode the ends are mean ± deviation without scaling, for example 5 ± 2
            // gives 3..7. Here spread (deviation × scaleFactor) only decides whether markers are
            // drawn.
            deviationsRightOrQuartile2 = descriptiveStatistics[1];
            formatter = deviationsRightOrQuartile2 / scaleFactor2;
            deviationsLeftOrQuartile1 = mean - deviationsRightOrQuartile2;
            spread = deviationsRightOrQuartile2 * scaleFactor;
            deviationsRightOrQuartile2 = mean + deviationsRightOrQuartile2;
            pre = "s";
        }

        FontMetrics metrics = g.getFontMetrics();

        g.setColor(color);
        int maxStart = xStart + barSize;
        int minXaxis;
        int maxXaxis;

        // The axis bounds are ordered so interpolate works even when the list runs downwards. The
        // unshifted bounds are used here, not the shifted ones.
        if (xAxisStart1 < xAxisEnd1) {
            minXaxis = xAxisStart1;
            maxXaxis = xAxisEnd1;
        }
        else {
            maxXaxis = xAxisStart1;
            minXaxis = xAxisEnd1;

        }
        int meanX = (int) interpolate(xStart, maxStart, mean, minXaxis, maxXaxis);
        int min = (int) interpolate(xStart, maxStart, deviationsLeftOrQuartile1, minXaxis, maxXaxis);

        if (logger.isDebugEnabled()) {
            logger.debug("Mist mean X:" + meanX);
        }

        int max = (int) interpolate(xStart, maxStart, deviationsRightOrQuartile2, minXaxis, maxXaxis);

        // The full-height centre line is drawn only for a cross on a bar that covers both
        // sections.
        if (paintCross && isLowerSection && isUpperSection) {

            g.drawLine(meanX, yStart, meanX, yStart + height);

        }

        // y3 is the bar's bottom edge; value labels below may push it further down before it is
        // returned.
        int y3 = yStart + height;
        // For height 40, y2 is 20, y4 is 10 and yQuartile is yStart + 30, so whisker ticks run
        // from yStart + 10 to yStart + 30.
        int y2 = height / 2;

        // The middle QUARTILE
        int y4 = (height - y2) / 2;
        int yQuartile = yStart + y2 + y4;

        // Markers need positive spread, so a zero deviation or equal quartiles draws no whiskers.
        boolean showMarkers = showStdDev && spread > 0.0;
        if (showMarkers) {

            if (isLowerSection && isUpperSection) {
                g.drawLine(min, yStart + y4, min, yQuartile);
                g.drawLine(max, yStart + y4, max, yQuartile);
            }
            else {
                // With only one section, just the tick at max is drawn. The upper section's tick
                // runs from yStart + 20 to yStart + 30 (height 40), and the lower section's from
                // yStart + 10 up to yStart.
                if (isUpperSection) {
                    g.drawLine(max, (int) (yQuartile - y2 / 2.0), max, yQuartile);
                }
                else {
                    g.drawLine(max, yStart + y4, max, (int) (yQuartile - 1.5 * y2));
                }
            }

            int middleY = yStart + (height / 2);
            // Without the upper section, the horizontal line runs only from the centre to max,
            // lifted by scale + 1 pixels above the middle.
            if (!isUpperSection) {
                int y = (int) (middleY - scale - 1F);
                g.drawLine(meanX, y, max, y);
            }
            else {
                g.drawLine(min, middleY, max, middleY);
            }

            // Marker legend entries are added here only when values are hidden; with values shown
            // they are added after the number text is placed.
            if (hasColor && !isfirstBar && !showValues) {
                if (showQuartile2) {
                    String lowerLabel = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_1_QUARTILE);
                    legend.add(new LegendEntry(lowerLabel, Direction.BELOW, min, yQuartile + 5));
                    String upperLabel = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_3_QUARTILE);
                    legend.add(new LegendEntry(upperLabel, Direction.BELOW, max, yQuartile + 5));
                }
                else {
                    String sd = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_STDDEV);
                    // The deviation label is anchored three quarters of the way from the centre to
                    // max.
                    legend.add(new LegendEntry(sd, Direction.BELOW, (int) (meanX + 3D * (max - meanX) / 4), yQuartile + 3));
                }
            }
        }

        if (hasColor) {
            String mean1;
            int x;
            int y;

            // On the first bar the reference-group label sits halfway between min and the centre
            // when whiskers exist; otherwise it goes one text line lower at the centre.
            if (isfirstBar) {
                mean1 = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_REFRENCE_GROUP);
                if (showMarkers) {
                    x = (int) (min + (meanX - min) / 2.0);
                    y = yStart + height;
                }
                else {
                    x = meanX;
                    y = yStart + height + metrics.getHeight();
                }
            }

            else {
                x = meanX;
                y = yStart + height;
                // Shown values occupy the line under the bar, so the label moves down one text
                // height.
                if (showValues)
                    y = y + metrics.getHeight();
                if (showQuartile2) { // median
                    mean1 = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_MEDIAN);
                }
                else { // mean
                    mean1 = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_MEAN_VALUE);
                }
            }

            legend.add(new LegendEntry(mean1, Direction.BELOW, x, y));
        }

        if (showValues) {
            g.setColor(color2);
            // The value is divided back by scaleFactor2 before formatting, so 3.14159 prints as
            // "3.14" and 2 prints as "2.0".
            DecimalFormat d = new DecimalFormat("#0.0#");
            String meanStr = d.format(mean / scaleFactor2);
            int width = metrics.stringWidth(meanStr);
            int xMeanStr = meanX - width / 2;
            // The text is clamped to the right edge first, then the left. If it is wider than the
            // bar, it therefore starts at xStart.
            xMeanStr = Math.min(xMeanStr, maxStart - width);
            xMeanStr = Math.max(xMeanStr, xStart);
            int yMeanStr = yStart + height + metrics.getAscent();
            drawText(meanStr, xMeanStr, yMeanStr, g, metrics);
            y3 = Math.max(y3, yMeanStr + metrics.getDescent());

            if (showMarkers) {
                // The prefix becomes literal text in the pattern, so a spread of 2.5 prints as "QR
                // = 2.5" and a deviation of 1.25 prints as "s = 1.25".
                DecimalFormat d2 = new DecimalFormat(pre + " = #0.0#");
                String sdStr = d2.format(formatter);
                int width2 = metrics.stringWidth(sdStr);

                int xSdStr;
                int ySdStr;

                int wD = metrics.stringWidth(".");
                // The whisker span is narrowed by one dot width inside the axis bounds to keep the
                // text off the axis edges.
                int maxStart2 = Math.min(max, xAxisEnd - wD);
                int minXa2 = Math.max(min, xAxisStart + wD);

                // Placement is tried in a fixed order. First comes inside the span's right end,
                // above the centre text, if a 5-pixel gap remains. Next is right of max, then left
                // of min, then inside from min before the centre text. The fallback is centred
                // under the centre text.
                if (xMeanStr + width + 5 + width2 <= maxStart2) {
                    xSdStr = maxStart2 - width2;
                    ySdStr = yMeanStr - height / 2;
                }
                else if (maxStart2 + 3 + width2 <= xAxisEnd) {
                    xSdStr = maxStart2 + 3;
                    ySdStr = yStart + height / 2 + metrics.getAscent() / 2;
                }
                else if (minXa2 - 3 - width2 >= xStart) {
                    xSdStr = minXa2 - 3 - width2;
                    ySdStr = yStart + height / 2 + metrics.getAscent() / 2;
                }
                else if (minXa2 + width2 + 5 < xMeanStr) {
                    xSdStr = minXa2;
                    ySdStr = yMeanStr - height / 2;
                }
                else {
                    xSdStr = meanX - width2 / 2;
                    ySdStr = yMeanStr + 3 + metrics.getAscent();
                }

                drawText(sdStr, xSdStr, ySdStr, g, metrics);
                y3 = Math.max(y3, ySdStr + metrics.getDescent());

                if (hasColor && !isfirstBar) {
                    if (showQuartile2) {
                        String q1Label = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_1_QUARTILE);
                        String q3Label = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_3_QUARTILE);
                        String qrLabel = settings
                                .getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_INTER_QUARTILE_RANGE);
                        legend.add(new LegendEntry(q1Label, Direction.BELOW, min, yQuartile + 5));
                        legend.add(new LegendEntry(q3Label, Direction.BELOW, max, yQuartile + 5));
                        // The inter-quartile label is anchored at the horizontal centre of the
                        // printed spread text.
                        legend.add(new LegendEntry(qrLabel, Direction.BELOW, xSdStr + width2 / 2, ySdStr + 3));
                    }
                    else {
                        String sdLabel = settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_STDDEV);
                        legend.add(new LegendEntry(sdLabel, Direction.BELOW, xSdStr + width2 / 2, ySdStr + 3));
                    }
                }
            }
        }
        // Three pixels of padding are added below the lowest drawn element.
        y3 += 3;

        // Only the stroke is restored; the colour stays as last set.
        g.setStroke(l);

        return y3;
    }

    /**
     * Maps pos from the range minXa..maxXa onto start..end.
     * 
     * @param start
     * @param end
     * @param pos
     *            position
     * @param minXa
     * @param maxXa
     * @return double
     */
    protected static double interpolate(final int start, final int end, final double pos, final int minXa, final int maxXa) {

        // This maps linearly. For example, pos 5 on axis 1..8 into pixels 100..450 gives 100 + 350
        // × 4/7 = 300; values outside the axis land outside the pixel range.
        return start + (end - start) * ((pos - minXa) / (maxXa - minXa));
    }

    /**
     * Returns the largest number of the list.
     * 
     * @param lists
     *            list to search the max value
     * @return number
     */
    protected static Number maxValue(final List lists) {
        // An empty list makes Collections.max throw NoSuchElementException.
        return (Number) Collections.max(lists, Stuff.NUMBER_COMPARATOR);
    }

    /**
     * Stores a boolean option in the settings.
     * 
     * @param key
     * @param value
     *            the choice
     */
    public final void applyOption(final RenderConfigKey key, final boolean value) {
        // The value is read back through the same key, for example by isMedianMarked.
        settings.putBoolean(key, value);
    }

    /**
     * Doubles the scale; the argument is ignored.
     * 
     * @param scaleFactor
     *            ignored
     */
    public final void enlarge(final int scaleFactor) {
        // The scale is set rather than multiplied, so repeated calls still leave 2; drawBar uses
        // scale for stroke width and line offset.
        this.scale = 2F;
    }

    /**
     * draw Legend
     */
    @SuppressWarnings("squid:S107")
    protected final void drawLegend(final Graphics2D g, final List legend, final FontMetrics metrics, final int yEnd,
            final int yStart, final int xRightEnde, final int xbStart, final int max, final int min,
            final Rectangle dataBox) {

        // Labels placed above start this many pixels from the top; the left limit of 5 also clamps
        // every label's x.
        int yLeftOffset = 5;
        int leftTotalWidth = 0;
        int rightTotalWidth = 0;
        int xStart = 5;
        int lineSpace = metrics.getHeight();

        List labelsAbove = new ArrayList();
        List labelsBelow = new ArrayList();

        // Blank entries are removed from the passed list itself, so the caller's list shrinks.
        for (Iterator iter = legend.iterator(); iter.hasNext();) {
            LegendEntry l = (LegendEntry) iter.next();

            if (Stuff.isBlank(l.text))
                iter.remove();
        }
        // An empty legend returns before the data box is outlined.
        if (legend.isEmpty())
            return;

        // The sorted order is the left-to-right order in which layoutLabels spreads each group.
        Collections.sort(legend, new ItemComparator(this));

        for (Iterator iter = legend.iterator(); iter.hasNext();) {
            LegendEntry l = (LegendEntry) iter.next();
            // Only the first line's width counts toward the group's total width.
            int width = metrics.stringWidth(l.text.split("\n")[0]);

            // Only entries placed above or below are laid out here; entries with other directions
            // keep their stored x.
            if (l.direction == Direction.ABOVE) {
                leftTotalWidth += width;
                labelsAbove.add(l);
            }

            else if (l.direction == Direction.BELOW) {
                rightTotalWidth += width;
                labelsBelow.add(l);
            }
        }

        // These become layoutLabels' fallback width from the left edge and its preferred width
        // starting at xbStart.
        int availableSpace = xRightEnde - 5;
        int availableSpace2 = max - xbStart;

        layoutLabels(metrics, xStart, xbStart, labelsAbove, leftTotalWidth, availableSpace, availableSpace2);
        layoutLabels(metrics, xStart, xbStart, labelsBelow, rightTotalWidth, availableSpace, availableSpace2);

        Color colorBackup = g.getColor();
        for (Iterator iter = legend.iterator(); iter.hasNext();) {
            g.setColor(Color.BLACK);
            LegendEntry l = (LegendEntry) iter.next();

            int yCurrent = 0;
            int xg = 0;
            boolean firstLine = true;

            if (l.direction == Direction.ABOVE) {
                yCurrent = yLeftOffset;
            }
            else if (l.direction == Direction.BELOW) {
                yCurrent = yEnd;
            }
            else {
                // Entries with other directions start one line above the min parameter.
                yCurrent = min - metrics.getHeight();
            }

            String[] lines = l.text.split("\n");

            // Single-line labels below are pushed down one extra line.
            if (l.direction == Direction.BELOW && lines.length == 1) {
                yCurrent += metrics.getHeight();
            }

            int yLine = yCurrent;
            for (String line : lines) {
                // The baseline advances before drawing, so the first line's baseline is one line
                // height below yCurrent.
                yLine += lineSpace;
                int width = metrics.stringWidth(line);
                int xg2 = 0;
                int x;

                if (l.direction == Direction.LEFT) {
                    x = xbStart - width - metrics.stringWidth("mm");
                }
                else if (l.direction == Direction.RIGHT) {
                    x = max + metrics.stringWidth("mm");
                }

                else {
                    // align: 0 right, 1 centered, 2 left of x
                    if (l.align == 0) {
                        x = l.x - width;
                        // xg2 is the text's horizontal centre, computed before clamping, and the
                        // guide line starts there.
                        xg2 = l.x - width / 2;
                    }
                    else if (l.align == 1) {
                        x = l.x - width / 2;
                        xg2 = l.x;
                    }
                    else {
                        x = l.x;
                        xg2 = l.x + width / 2;
                    }
                }

                // The text is clamped to the left limit first, then to the right edge, so a label
                // wider than the area ends up left of 5.
                x = Math.max(x, xStart);
                x = Math.min(x, xRightEnde - width);
                drawText(line, x, yLine, g, metrics);
                // Labels above take the guide start from their last line; all others take it from
                // their first line.
                if (l.direction == Direction.ABOVE || firstLine) {
                    xg = xg2;
                }

                firstLine = false;
            }
            // Guides start 5 pixels below the last line for labels above, and 3 pixels below the
            // starting y otherwise.
            if (l.direction == Direction.ABOVE) {
                yCurrent = yLine + 5;
            }
            else {
                yCurrent += 3;
            }
            // A negative anchorX means the entry gets no guide line.
            if (l.anchorX >= 0) {
                g.setColor(guideColor);
                g.drawLine(xg, yCurrent, l.anchorX, l.anchorY);
            }
        }

        Stroke strokeBackup = g.getStroke();
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        // The box height comes from yEnd, not from dataBox.height, with a 1-pixel black stroke;
        // stroke and colour are then restored.
        g.drawRect(dataBox.x, dataBox.y, dataBox.width, yEnd - dataBox.y);

        g.setStroke(strokeBackup);
        g.setColor(colorBackup);
    }

    /**
     * Just cares about the positioning of the labels along the x axis.
     * 
     * @param metrics
     *            metrics
     * @param xMin
     *            x min start
     * @param x2Max
     *            max min start
     * @param labels
     *            labels
     * @param totalWidth
     *            total width
     * @param xEnd
     *            xEnd
     * @param available
     *            available space
     */
    @SuppressWarnings("squid:S107")
    private static void layoutLabels(final FontMetrics metrics, final int xMin, final int x2Max, final List labels,
            final int totalWidth, final int xEnd, final int available) {

        int xCurrent;
        int dx = 0;
        // The margin is the width of "mm" in the current font.
        int margin = metrics.stringWidth("mm");

        int numLabels = labels.size();

        // When the labels plus one margin per gap fit the preferred width, they are spread from
        // x2Max with equal gaps. For example, widths 40, 60 and 80 in 300 pixels give gaps of 60,
        // placing the labels at x2Max, +100 and +220. Otherwise they are spread from xMin over
        // xEnd.
        if (numLabels > 1) {
            // try to use the max possible space along the x axis
            if (totalWidth + margin * (numLabels - 1) < available) {
                dx = (available - totalWidth) / (numLabels - 1);
                xCurrent = x2Max;
            }
            else {

                dx = (xEnd - totalWidth) / (labels.size() - 1);
                xCurrent = xMin;
            }

            for (Iterator labelsIterator = labels.iterator(); labelsIterator.hasNext();) {
                LegendEntry entry = (LegendEntry) labelsIterator.next();
                entry.x = xCurrent;
                entry.align = 2;
                xCurrent = xCurrent + dx + metrics.stringWidth(entry.text.split("\n")[0]);
            }
        }
        else if (numLabels == 1) {
            LegendEntry entry = (LegendEntry) labels.get(0);
            entry.x = entry.anchorX;
            entry.align = 1;
        }

    }

    /**
     * draw Text
     * 
     * @param text
     *            text
     * @param x
     *            x axis
     * @param y
     *            y axis
     * @param g
     *            graphics2D
     * @param metrics
     *            metrics
     */
    protected static void drawText(final String text, final int x, final int y, final Graphics2D g,
            final FontMetrics metrics) {
        // TextLayout rejects an empty string, so text must be non-empty. The y value is the
        // baseline, not the top of the text.
        TextLayout TextLayout = new TextLayout(text, metrics.getFont(), metrics.getFontRenderContext());

        TextLayout.draw(g, x, y);
    }
}
