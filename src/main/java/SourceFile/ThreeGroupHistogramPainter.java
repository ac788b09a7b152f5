package SourceFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Renders a histogram of answer distribution data. Every column is split into three stacked segments: the
 * top group, the remaining persons and the bottom group.
 */
public class ThreeGroupHistogramPainter extends HistogramChart {

    static final Logger logger16 = Logger.getLogger(ThreeGroupHistogramPainter.class);

    /** Half the width of the widest column value plus margin. */
    private int labelHalfWidth = 0;

    /**
     * Create a new, initialized instance for rendering into a graphics object.
     * 
     * @param opt instance that holds various painting config options.
     */
    public ThreeGroupHistogramPainter(final TypedProperties opt) {
        super(opt);
    }

    /**
     * Draws the histogram into the given graphics and returns the height in pixels it needs.
     *
     * @param g context used for drawing
     * @param d size of the area available for drawing
     * @param correctly distribution data of the columns
     * @param incorrectly data of the secondary fork, may be null
     * @param incCaused not used here
     * @param byDifficulty not used here
     * @param correctlyTopUpper not used here
     * @param correctlyTopLower not used here
     * @param drawToday not used here
     * @return the amount of pixels needed.
     */
    @Override
    public final int paint(final Graphics2D g, final Dimension d, final StatisticsBase correctly,
                final StatisticsBase incorrectly, final StatisticsBase incCaused, final StatisticsBase byDifficulty,
                final StatisticsBase correctlyTopUpper, final StatisticsBase correctlyTopLower,
                final boolean drawToday) {
        StatisticsBase correctAnswers = correctly;
        StatisticsBase incorrectAnswers = incorrectly;
        MailRecipientData questionNumberTooltips = new MailRecipientData();
        DialogUtils.applyRenderingHints(g);
        g.setStroke(new BasicStroke(2f * scale));
        // Clearing the legend stops repeated paints from piling up entries.
        legend.clear();

        g.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, fontSize));
        final FontMetrics fm = g.getFontMetrics();

        // effectiveBottom is the space outside legendArea and is added to every returned height.
        final Rectangle legendArea = computeLegendArea(d, this.settings, fm);
        // get effective bottom of the area available
        int effectiveBottom = d.height - legendArea.height;
        // text line height
        int twoLinesHeight = fm.getHeight();

        int topOfComponent = 0;
        // One text line height serves as the unit for scale marks, label rows and spacing.
        int bottomPixel = fm.getHeight();

        // Draw scalemarks at top of graphics.
        final String[] scaleTexts;
        // Scale marks take one text line plus 2 px at the top, so the bars are shifted down by
        // that amount.
        if ((scaleTexts = getScaleTexts()) != null) {
            Color origColor = g.getColor();
            g.setColor(Color.BLACK);
            drawScaleMarks(g, legendArea, fm, scaleTexts, bottomPixel);
            g.setColor(origColor);
            twoLinesHeight += bottomPixel;
            topOfComponent += bottomPixel + 2;
        }

        final boolean visualizeAnswers = settings.getBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS);
        if (!visualizeAnswers) {
            // When answers are not visualized, only the message is drawn. Its height plus
            // effectiveBottom is returned.
            return drawNotVisualizableMessage(g, legendArea, correctAnswers, twoLinesHeight) + effectiveBottom;
        }

        final int questions = correctAnswers.getValues().size();
        // true if the captions do not fit side by side into the available width
        boolean labelsTooWide = false;
        // Unless forced, the caption widths (each padded by the width of "mm") are summed until
        // they overflow. When forced, labelsTooWide stays false.
        if (!settings.getBoolean(RenderConfigKey.FORCE_VISUALIZE_ANSWERS)) {
            double remainingWidth = legendArea.getWidth();
            for (Object caption : correctAnswers.getKeys()) {
                remainingWidth -= fm.stringWidth(String.valueOf(caption) + "mm");
                if (remainingWidth < 0) {
                    labelsTooWide = true;
                    break;
                }
            }
        }

        // the width of a horizontal data-representing segment
        double columnWidth = legendArea.getWidth() / questions;
        int markInterval = 1;
        // if labels do not fit && the answer range must be visualized in an extra scale
        if (labelsTooWide && correctAnswers.isDegenerate()) {
            // When labels overflow and the data is degenerate, only every markInterval-th column
            // is labeled.
            markInterval = this.settings.getInteger(RenderConfigKey.HISTO_ANSWER_INTERVAL);
        }

        int maxValue = 0;
        // This picks the value with the widest text, not the largest number; for example, 100 wins
        // over 99. On a tie the earlier value is kept.
        for (int i = 0; i < questions; i++) {
            int data = ((Number) correctAnswers.getValues().get(i)).intValue();
            if (g.getFontMetrics().stringWidth(String.valueOf(data))
                > g.getFontMetrics().stringWidth(String.valueOf(maxValue))) {
                maxValue = data;
            }
        }
        // Half the widest value text plus 4 px. For example, 20 px gives 14; it insets both sides
        // of each bar and, halved, sets the bar offset.
        this.labelHalfWidth = g.getFontMetrics().stringWidth(String.valueOf(maxValue)) / 2 + 4;

        // Must run before computeColumnCount and drawColumns, which read the addresses and
        // questionNumbers it fills.
        collectAxisLabels(questionNumberTooltips, markInterval, columnWidth, correctAnswers);

        // the padding between the columns and the row of associated question numbers
        int padding = bottomPixel / 4;
        // compute number of label rows needed, add height of those rows in pixels
        final int bottomLabelBlockHeight = bottomPixel
                                           * computeColumnCount(questionNumberTooltips.addresses, g,
                                                                questionNumberTooltips.questionNumbers,
                                                                legendArea.width)
                                           + (int) (fm.getAscent() * 2D / 3D);

        // final height of bar chart
        int rectHeight = legendArea.height - bottomLabelBlockHeight - topOfComponent;
        // create space for the primary fork if present
        if (this.settings.getBoolean(RenderConfigKey.DRAW_PRIMARY_FORK) && correctAnswers.isDegenerate()) {
            // The primary fork reserves padding, 15 px and one line below the bars.
            rectHeight -= padding + 15 + bottomPixel;
        }
        // room for border of the columns
        if (!labelsTooWide) {
            if (this.settings.getBoolean(RenderConfigKey.HISTO_DRAW_OUTLINES)) {
                // Outlines push the bars down by 2*scale. This uses the same condition drawColumns
                // uses to decide whether to outline.
                topOfComponent += 2 * scale;
            }
        }
        // value used to scale the columns
        final Number incorrectlyHadGivenMaxValue = computeAverage(correctAnswers, incorrectAnswers);
        // judge whether std dev bars must be drawn
        final boolean stdDeviationSettingIsOn = this.settings.getBoolean(RenderConfigKey.DRAW_FORK_STDDEV);

        // Stays 0 without a secondary fork, so summedDailyHeight alone sets the result.
        int bottomOfSecondDiagram = 0;
        // if secondary data is present and shall be drawn, draw it
        if (incorrectAnswers != null && this.settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK)
            && incorrectAnswers.isDegenerate()) {
            // shorten bar chart by predefined width
            rectHeight -= padding + 15 + bottomPixel;
            int hypo = topOfComponent;
            int offset = rectHeight;
            // The secondary diagram starts below the label block, 15 px, one line and the padding.
            int start = bottomLabelBlockHeight + 15 + bottomPixel + padding;
            int addHeight = drawSecondaryFork(g, legendArea, correctAnswers, incorrectAnswers,
                                              offset,
                                              hypo, start, columnWidth, fm.getAscent(), labelsTooWide,
                                              stdDeviationSettingIsOn, questionNumberTooltips);
            // Converted to a height relative to legendArea.y so it can be compared with
            // summedDailyHeight.
            bottomOfSecondDiagram = addHeight - legendArea.y;
        }

        // The average counts as fitting when its text is at most columnWidth minus 4 px. Otherwise
        // a mean line and y-axis label may take its place.
        final boolean avgVisualized = fm.stringWidth(incorrectlyHadGivenMaxValue + "") <= columnWidth - 4;

        // Possibly draw line to the exact average value
        if (!avgVisualized && settings.getBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER)) {
            // Drawn before the columns, so they paint over the line.
            drawMeanLine(g, new Rectangle(legendArea.x, legendArea.y + topOfComponent, legendArea.width, legendArea.height), rectHeight, incorrectlyHadGivenMaxValue);
        }

        // The average passed here scales every column: height = value / average * rectHeight.
        drawColumns(g, legendArea, correctAnswers.getValues(), rectHeight, topOfComponent,
                    incorrectlyHadGivenMaxValue, questions, columnWidth, labelsTooWide, avgVisualized,
                    questionNumberTooltips, correctAnswers);

        drawGridTicks(g, legendArea, rectHeight + topOfComponent, questions, columnWidth,
                      questionNumberTooltips,
                      visualizeAnswers, this.settings.getInteger(RenderConfigKey.HISTO_MARK_INTERVAL),
                      markInterval);

        // ...and the question number labels
        drawLegendRows(g, correctAnswers, questionNumberTooltips.questionNumbers,
                       questionNumberTooltips.addresses, rectHeight + topOfComponent, visualizeAnswers, legendArea);

        // The total height is the chart plus its label block, or the bottom of the secondary
        // diagram if that reaches lower.
        int summedDailyHeight = rectHeight + topOfComponent + bottomLabelBlockHeight;
        if (bottomOfSecondDiagram > summedDailyHeight) {
            summedDailyHeight = bottomOfSecondDiagram;
        }
        // If the values do not fit into the columns, draw the y axis label instead.
        if (!avgVisualized && settings.getBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER)) {
            drawYAxisLabel(g, rectHeight, topOfComponent + legendArea.y, incorrectlyHadGivenMaxValue, columnWidth,
                           questionNumberTooltips);
        }

        return summedDailyHeight + effectiveBottom;
    }

    /**
     * Method containing the logic of how to place a data point.
     *
     * @param index a pos within the painting area
     * @param coloumnWidth width of one column
     *
     * @return absolute x position on painting area
     */
    @Override
    public final int positionOf(final int index, final double coloumnWidth) {
        // Column center plus offset. For example, width 40 and index 2 give 100 + getBarOffset().
        return (int) ((index) * coloumnWidth + coloumnWidth / 2) + getBarOffset();
    }

    /**
     * Draws Histogram columns, each stacked from top group, remaining persons and bottom group.
     *
     * @param graphics used
     * @param rect containing rectangle
     * @param values list of all answer values
     * @param rectHeight the height of painting area
     * @param ytop top position of vertical axis
     * @param average value used for scaling
     * @param amount number of columns
     * @param columnWidth column width
     * @param labelsTooWide true if the captions do not fit side by side
     * @param valuesFit true if the values fit into the columns and their labels are placed
     * @param questionNumberTooltips label data of the columns
     * @param correctAnswers the data
     */
    private void drawColumns(final Graphics2D graphics, final Rectangle rect, final List values,
                             final int rectHeight, final int ytop, final Number average, final int amount,
                             final double columnWidth, final boolean labelsTooWide, final boolean valuesFit,
                             final MailRecipientData questionNumberTooltips, final StatisticsBase correctAnswers) {
        // maxValue is the same for every column, so when it is not positive all heights stay 0.
        int columnHeight = 0;
        int topHeight = 0;
        int middleHeight = 0;
        int bottomHeight = 0;

        // convenience
        double maxValue = average.doubleValue();
        // Iterate over data items
        for (int i = 0; i < amount; i++) {
            // number of top group members giving this answer
            int topCount = 0;
            // number of bottom group members giving this answer
            int bottomCount = 0;
            // The top check comes first and continues, so a course in both groups is counted only
            // as top.
            for (Course2 c : (List<Course2>) Course2.findAll(AppContext.getInstance())) {
                // The casts require correctAnswers to be a PercentileFilter; any other type throws
                // ClassCastException.
                if (((PercentileFilter) correctAnswers).mapAnswers(c)
                        .contains(questionNumberTooltips.questionNumbers.get(i))
                    && ((PercentileFilter) correctAnswers).getTopAnswers(false).contains(c)) {
                    topCount++;
                    continue;
                }
                if (((PercentileFilter) correctAnswers).mapAnswers(c)
                        .contains(questionNumberTooltips.questionNumbers.get(i))
                    && ((PercentileFilter) correctAnswers).getBottomAnswers(false).contains(c)) {
                    bottomCount++;
                }
            }

            double value = ((Number) values.get(i)).doubleValue();
            // The rest of the column is the value minus the top and bottom counts, truncated to
            // int.
            int otherCount = (int) (value - topCount - bottomCount);
            if (maxValue > 0) {
                // For example, value 20, max 40 and height 200 give 100; top 5 gives 25 and others
                // 10 give 50. The bottom segment takes the remainder, so the segments always add
                // up to columnHeight. A value of 0 gives NaN fractions, which the int cast turns
                // into 0.
                columnHeight = (int) (value / maxValue * rectHeight);
                topHeight = (int) (topCount / value * columnHeight);
                middleHeight = (int) (otherCount / value * columnHeight);
                bottomHeight = columnHeight - topHeight - middleHeight;
            }

            int x = (int) (i * columnWidth) + labelHalfWidth + getBarOffset();
            // y grows downward, so the top of a column is the baseline minus its height.
            int topY = rectHeight - columnHeight + ytop;
            int middleY = topY + topHeight;
            int bottomY = middleY + middleHeight;
            // The width is the difference of two truncated boundaries, so rounding does not drift
            // across columns, minus the inset on both sides. For example, with width 33.3, column
            // 1 gives 66-33 = 33.
            int barWidth = (int) ((i + 1) * columnWidth) - (int) (i * columnWidth) - 2 * labelHalfWidth;
            // Uses the same condition that reserved 2*scale at the top.
            boolean outline = !labelsTooWide && settings.getBoolean(RenderConfigKey.HISTO_DRAW_OUTLINES);
            ColumnLabel topLabel = drawSegment(graphics, rect, rectHeight, barWidth, topHeight, x, topY, topCount,
                                               ((PercentileFilter) correctAnswers).topColor, outline);
            ColumnLabel middleLabel = drawSegment(graphics, rect, rectHeight, barWidth, middleHeight, x, middleY,
                                                  otherCount, ((PercentileFilter) correctAnswers).middleColor,
                                                  outline);
            ColumnLabel bottomLabel = drawSegment(graphics, rect, rectHeight, barWidth, bottomHeight, x, bottomY,
                                                  bottomCount, ((PercentileFilter) correctAnswers).bottomColor,
                                                  outline);
            if (valuesFit) {
                // move the segment labels apart so that they do not overlap
                int topLabelY = topLabel.getLabelY();
                int middleLabelY = middleLabel.getLabelY();
                int bottomLabelY = bottomLabel.getLabelY();
                if (middleLabelY > 0) {
                    // The middle label is moved above the bottom one, leaving one label height
                    // plus 1 px between them.
                    if (bottomLabelY > 0 && middleLabelY >= bottomLabelY - bottomLabel.getLabelHeight() - 1) {
                        middleLabelY = bottomLabelY - bottomLabel.getLabelHeight() - 1;
                    }
                    // The assignment inside the condition overwrites topLabelY whenever the first
                    // two tests hold, even if the final comparison fails.
                    if (topLabelY > 0 && middleLabelY <= topLabelY + topLabel.getLabelHeight() + 1
                        && (topLabelY = middleLabelY - middleLabel.getLabelHeight() - 1)
                           < topLabel.getLabelHeight() + 1) {
                        // If the top label would leave the area, it is pinned and the labels below
                        // are pushed down.
                        topLabelY = topLabel.getLabelHeight() + 1;
                        middleLabelY = topLabelY + topLabel.getLabelHeight() + 1;
                        if (bottomLabelY > 0 && middleLabelY >= bottomLabelY - bottomLabel.getLabelHeight() - 1) {
                            bottomLabelY = middleLabelY + middleLabel.getLabelHeight() + 1;
                        }
                    }
                } else if (topLabelY > 0 && bottomLabelY > 0) {
                    if (topLabelY >= bottomLabelY - bottomLabel.getLabelHeight() - 1) {
                        topLabelY = bottomLabelY - bottomLabel.getLabelHeight() - 1;
                    }
                    if (topLabelY < topLabel.getLabelHeight() + 1) {
                        topLabelY = topLabel.getLabelHeight() + 1;
                        bottomLabelY = topLabelY + topLabel.getLabelHeight() + 1;
                    }
                }
                // Adjusted positions are written back before each label draws.
                topLabel.labelY = topLabelY;
                topLabel.draw();
                middleLabel.labelY = middleLabelY;
                middleLabel.draw();
                bottomLabel.labelY = bottomLabelY;
                bottomLabel.draw();
            }
            // One top is recorded per column, in column order.
            questionNumberTooltips.columnTops.add(Integer.valueOf(topY));
        }
    }

    /**
     * Offset of the columns from the left border.
     *
     * @return offset in pixels
     */
    private int getBarOffset() {
        // For example, labelHalfWidth 14 gives an offset of 11.
        return Math.max(0, labelHalfWidth / 2 + 4);
    }

    /**
     * Draws one segment of a column.
     *
     * @param graphics used
     * @param rect containing rectangle
     * @param rectHeight the height of painting area
     * @param width width of the segment
     * @param height height of the segment
     * @param x x position relative to rect
     * @param y y position relative to rect
     * @param count value represented by the segment
     * @param color fill color
     * @param outline whether to draw a border
     * @return the label of the segment
     */
    private ColumnLabel drawSegment(final Graphics2D graphics, final Rectangle rect, final int rectHeight,
                                    final int width, final int height, final int x, final int y, final int count,
                                    final Color color, final boolean outline) {
        // x and y are relative to rect and are converted to absolute coordinates here.
        int absX = x + rect.x;
        int absY = y + rect.y;
        Color origColor = graphics.getColor();
        graphics.setColor(color);
        graphics.fillRect(absX, absY, width, height);
        graphics.setColor(Color.BLACK);
        if (outline) {
            graphics.drawRect(absX, absY, width, height);
        }
        // The color is restored so the caller's color stays unchanged.
        graphics.setColor(origColor);
        return new ColumnLabel(this, graphics, rect, count, absX, height, rectHeight, absY);
    }

    @Override
    public final int drawLabeledColumn(final Graphics2D graphics, final String text, final int x, final int y,
                                       final int width, final int height, final int value, final int total,
                                       final Color color) {
        // This painter draws through drawSegment, so calling this always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Computes the x position of a label ending at the given width, kept within maxX.
     *
     * @param width right end of the label
     * @param metrics font metrics used
     * @param text the label text
     * @param maxX largest allowed right end
     * @return the x position
     */
    int labelXPosition(final double width, final FontMetrics metrics, final String text, final int maxX) {
        int stringWidth = metrics.stringWidth(text);
        // The label is right-aligned at width minus 2*scale. It is clamped to 1 on the left, then
        // to maxX on the right. If the text is wider than maxX the right clamp wins, and xPos can
        // turn negative.
        int xPos = (int) width - stringWidth - 2 * (int) scale;
        if (xPos < 0) {
            xPos = 1;
        }
        if (xPos + stringWidth > maxX) {
            xPos = maxX - stringWidth;
        }
        // The guard avoids building the message when debug logging is off.
        if (logger16.isDebugEnabled()) {
            logger16.debug("maxX:" + maxX + " | xPos:" + xPos + "| Stringwidth:" + stringWidth);
        }
        return xPos;
    }


    /**
     * Left edge for drawing text centred on x, moved left where it would run past maxX and kept
     * at 0 or more.
     */
    final int centerString(final int x, final FontMetrics metrics, final String text, final int maxX) {
        final int width = metrics.stringWidth(text);
        int left = x - width / 2;
        if (left + width > maxX) {
            left = maxX - width;
        }
        return Math.max(0, left);
    }
}
