/*
 * Paints a bar chart of one statistics set into a Graphics2D and returns the vertical pixels it
 * used. It optionally draws count and scale rows above the chart, axis labels below it, a dashed
 * mean line with a y-axis value, and forks beneath the bars (a mean tick with a deviation or
 * quartile range). paint drives every step: it measures the font and the legend area, decides
 * whether labels fit side by side, and collects label positions. It then takes one of two
 * branches: without visualized answers it draws only the message, ticks and forks; otherwise it
 * draws bars, ticks, label rows, forks, the y-axis value and the legend. One MailRecipientData
 * object carries pixel lists between the steps: errors and addresses hold label texts and
 * positions, mails holds tick x positions and names holds bar tops. collectAxisLabels must run
 * before drawGridTicks because it creates tickPositions, and drawBars must fill names before
 * drawYAxisLabel reads it.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HistogramChart extends HistogramLegendPainter {

    private static final Logger logger = Logger.getLogger(HistogramChart.class);
    /**
     * Tick x positions in absolute pixels. collectAxisLabels replaces it with a new Vector on
     * every paint, and drawGridTicks appends one entry per bar, so it stays null until the first
     * label collection has run.
     */
    public Vector tickPositions;

    public HistogramChart(TypedProperties settings) {
        super(settings);
    }

    /**
     * Returns the height the chart occupies below usableSpace.y, plus rightEdgeX, the height left
     * outside the usable area. The caller can use this to place whatever follows.
     */
    @Override
    public int paint(Graphics2D graphics, Dimension availableSpace, StatisticsBase primarySet, StatisticsBase secondarySet, StatisticsBase thirdSet, StatisticsBase fourthSet, StatisticsBase fifthSet, StatisticsBase sixthSet, boolean labelThem) {
        /* Collects the axis labels and the pixel positions used while painting. */
        final MailRecipientData addressesNamesPositions = new MailRecipientData();

        /* At first, set up our drawing environment */
        DialogUtils.applyRenderingHints(graphics);
        // The stroke width follows the scale field; for example, scale 1.5 gives a 3 px line.
        graphics.setStroke(new BasicStroke(2 * scale));
        // drawBar adds legend entries during every paint, so entries left from an earlier paint
        // would pile up without this reset.
        legend.clear();
        graphics.setFont(new Font(graphics.getFont().getFontName(), Font.PLAIN, fontSize));
        // The metrics are read after the font is set, so every width and height measured below
        // matches fontSize.
        final FontMetrics fontMetrics = graphics.getFontMetrics();

        /*
         * Determine how much space should be reserved to print the
         * legend with given colors.
         */
        final Rectangle usableSpace = computeLegendArea(availableSpace, settings, fontMetrics);

        /*
         * Height left outside the usable area; the legend is placed
         * there.
         */
        final int rightEdgeX = availableSpace.height - usableSpace.height;

        /*
         * 'heightUsed' stores the vertical pixels occupied by the
         * additional lines drawn above the chart.
         */
        int heightNeeded = fontMetrics.getHeight();
        // heightNeeded is the y baseline handed to the next row drawer, and it grows by one line
        // per row drawn; heightUsed adds one line plus a 2 px gap per row. With a 14 px line and
        // both rows drawn, heightNeeded ends at 42 and heightUsed at 32.
        int heightUsed = 0;
        Object oneValue = null;
        // When buildCountLabels returns an empty list, the whole row is skipped and no height is
        // reserved for it.
        final List oneValues = buildCountLabels(primarySet);
        if (!oneValues.isEmpty()) {
            final Color savedForegroundColor = graphics.getColor();
            // The foreground color is saved and restored around the row, so later drawing keeps
            // the caller's color.
            graphics.setColor(settings.getColor(RenderConfigKey.HISTO_TOPRIGHT_COLOR));
            drawRightAlignedLabels(graphics, usableSpace, fontMetrics, oneValues, heightNeeded);
            heightNeeded += fontMetrics.getHeight();
            heightUsed += fontMetrics.getHeight() + 2;
            graphics.setColor(savedForegroundColor);
        }

        // A null result skips the scale row and reserves no height for it.
        final String[] choices = getScaleTexts();
        if (choices != null) {
            final Color savedForegroundColor = graphics.getColor();
            graphics.setColor(Color.BLACK);
            drawScaleMarks(graphics, usableSpace, fontMetrics, choices, heightNeeded);
            graphics.setColor(savedForegroundColor);
            heightNeeded += fontMetrics.getHeight();
            heightUsed += fontMetrics.getHeight() + 2;
        }

        /* 
         * Determine how much space is available for one bar, the number
         * of bars, whether it is possible/useful to print the bar labels
         * in parallel or if it is therefore necessary to draw them below
         * the chart.
         */
        final boolean visualize      = settings.getBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS);
        // This flag is passed to every fork so that the mean and deviation figures are written
        // next to it.
        final boolean print_std_dev =
                settings.getBoolean(RenderConfigKey.DRAW_FORK_STDDEV);
        // numEntries divides the usable width below. With zero entries the double division gives
        // Infinity, and Math.min then falls back to the fixed cap.
        final int     numEntries     = primarySet.getValues().size();

        // labelInBars becomes true when the key labels cannot all stand side by side. The check is
        // skipped when FORCE_VISUALIZE_ANSWERS is set, so labelInBars then stays false.
        boolean labelInBars = false;
        if (!settings.getBoolean(RenderConfigKey.FORCE_VISUALIZE_ANSWERS)) {
            double tmpwidth = usableSpace.getWidth();
            final List possibleValuesSet = primarySet.getKeys();
            for (final Iterator iter = possibleValuesSet.iterator(); iter.hasNext(); ) {
                oneValue = iter.next();
                final String temp_value = String.valueOf(oneValue);
                // Each key takes its own text width plus the width of "mm" as padding. For
                // example, with 300 px of width and keys costing 120, 110 and 90 px, the third key
                // drives the remainder to -20 and the loop stops.
                tmpwidth -= fontMetrics.stringWidth(temp_value + "mm");
                if (tmpwidth < 0) {
                    // the labels do not fit side by side
                    labelInBars = true;
                    break;
                }
            }
        }

        // Bar width is the usable width shared evenly, capped at PdfUtils.cmToPoints(8.0F). For
        // example, 500 px over 4 entries gives 125 unless the cap is smaller.
        final double barWidth =
                Math.min(usableSpace.getWidth() / numEntries, PdfUtils.cmToPoints(8.0F));

        // ak is the label interval, where 1 labels every bar. collectAxisLabels and drawGridTicks
        // both use it, so the labels and the longer ticks line up.
        int ak = 1;
        // Thinning the labels applies only when they do not fit side by side and the set reports
        // isDegenerate.
        if (labelInBars && primarySet.isDegenerate()) {
            /* Only every n-th bar gets a label. */
            ak = settings.getInteger(RenderConfigKey.HISTO_ANSWER_INTERVAL);
        }

        /*
         * Collect the axis labels and their pixel positions.
         */
        collectAxisLabels(addressesNamesPositions, ak, barWidth, primarySet);

        /*
         * Space multiple lines under the bars for the x-axis labels.
         */
        final int computedHeight = usableSpace.width;
        // vSpaceLeft is where the rows above the chart end, and the not-visualizable message
        // starts there. vSpaceRight is one line and forkGap is a quarter line; both pad the fork
        // space below.
        final int vSpaceLeft     = heightNeeded;
        final int vSpaceRight    = fontMetrics.getHeight();
        final int forkGap        = fontMetrics.getHeight() / 4;

        // The result is multiplied by the line height below, so it counts text lines needed for
        // the x-axis labels across the chart width.
        final int labelLetters =
                computeColumnCount(
                        addressesNamesPositions.addresses,
                        graphics,
                        addressesNamesPositions.errors,
                        computedHeight);

        final int linesNeeded = labelLetters * fontMetrics.getHeight();
        // Two thirds of the ascent is added as padding under the label lines; an ascent of 12
        // gives 8.
        final int maxTextAccentHeight = (int) ((fontMetrics.getAscent() * 2.0) / 3.0);
        // totalHeightUsed is the label band beneath the bars. With 2 lines of 14 px and an ascent
        // of 12 it is 28 + 8 = 36.
        final int totalHeightUsed = linesNeeded + maxTextAccentHeight;

        /*
         * When not painting answers, print the message and, if the data
         * allows it, only the axis and the forks.
         */
        if (!visualize) {
            // This branch paints no bars: only the message and, for degenerate sets, the axis, the
            // label rows and the forks.
            final Color savedForegroundColor = graphics.getColor();
            graphics.setColor(Color.BLACK);
            // realHeight here is the y offset of the axis line below usableSpace.y: the message's
            // returned height plus rightEdgeX.
            final int realHeight = drawNotVisualizableMessage(
                    graphics,
                    usableSpace,
                    primarySet,
                    vSpaceLeft) + rightEdgeX;
            graphics.setColor(savedForegroundColor);

            // A non-degenerate set gets only the message, and its height is returned at once.
            if (!primarySet.isDegenerate()) {
                return realHeight;
            }

            final int marksPerKey = settings.getInteger(RenderConfigKey.HISTO_MARK_INTERVAL);
            // drawAllTicks is false, so only the first and last ticks are drawn. Every bar
            // position is still recorded in mails and tickPositions.
            drawGridTicks(graphics,
                    usableSpace,
                    realHeight,
                    numEntries,
                    barWidth,
                    addressesNamesPositions,
                    false, //Don't draw all ticks
                    marksPerKey,
                    ak
            );

            drawLegendRows(graphics,
                    primarySet,
                    addressesNamesPositions.errors,
                    addressesNamesPositions.addresses,
                    realHeight,
                    false,
                    usableSpace);

            // secondaryHeight stays 0 when no secondary set is given or the secondary fork is
            // disabled.
            int secondaryHeight = 0;
            if ((secondarySet != null) && settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK)) {
                // drawSecondaryFork returns an absolute y, and subtracting usableSpace.y makes it
                // relative like the other heights. The y offset is 0 because no bars are drawn in
                // this branch.
                secondaryHeight = drawSecondaryFork(graphics,
                        usableSpace,
                        primarySet,
                        secondarySet,
                        realHeight,
                        0,//no y offset
                        totalHeightUsed + 15 + vSpaceRight + forkGap,
                        barWidth,
                        fontMetrics.getAscent(),
                        true,
                        print_std_dev,
                        addressesNamesPositions) - usableSpace.y;
            }

            // primaryHeight stays 0 when the primary fork is off. If both forks are off, the
            // method returns 0 rather than the message height.
            int primaryHeight = 0;
            if (settings.getBoolean(RenderConfigKey.DRAW_PRIMARY_FORK)) {
                final Color forkColor = settings.getColor(RenderConfigKey.PRIMARY_FORK_COLOR);
                final List x_values = primarySet.getWeights();
                final double[] series = primarySet.getSeries();

                // The fork spans from the centre of the first bar to the centre of the last. With
                // barWidth 40, 5 entries and x 10, it starts at 30 and ends at 30 + 160 = 190.
                final int forkStart = positionOf(0, barWidth) + usableSpace.x;
                final int forkEnd   = forkStart + (int) (barWidth * (numEntries - 1));
                // computeSegmentBounds narrows the span to the pair of axis values around
                // series[0] when the axis steps are irregular; otherwise it returns the whole
                // axis.
                final int[] forkBordersAndCounts = computeSegmentBounds(series[0], x_values, forkStart, forkEnd, barWidth);
                final int span = forkBordersAndCounts[2];
                final int forkLeftPx    = forkBordersAndCounts[3];
                final int forkRightPx   = forkBordersAndCounts[4];
                // getScale serves both as the valueScale divisor that drawFork applies to series
                // and as the scaleUnits argument.
                final double stddev_sqr   = primarySet.getScale();
                final int height        = 15;

                // The fork is placed below the label band under the axis line. drawFork returns
                // the absolute bottom, which is made relative by subtracting usableSpace.y.
                primaryHeight =
                        drawFork(graphics,
                                forkColor, forkColor, forkLeftPx, (totalHeightUsed + realHeight) + usableSpace.y,
                                forkRightPx - forkLeftPx, height, (int) stddev_sqr, (int) (stddev_sqr * span),
                                Arrays.asList(Integer.valueOf(forkBordersAndCounts[0]), Integer.valueOf(forkBordersAndCounts[1])), series, true,
                                usableSpace.x, (int) usableSpace.getMaxX(), stddev_sqr, print_std_dev,
                                settings.getBoolean(RenderConfigKey.INSERT_LEGEND), false, true, true,
                                true) - usableSpace.y;
            }
            // The larger of the two fork bottoms is returned, so a secondary fork drawn lower than
            // the primary one still counts.
            return Math.max(primaryHeight, secondaryHeight);
        }

        // realHeight is the height available to the bars: the usable height minus the label band
        // below and the rows above. For example, 300 - 36 - 32 = 232.
        int realHeight = usableSpace.height - totalHeightUsed - heightUsed;

        /*
         * Correct the area to account for forks that are painted below
         * the bars.
         */
        final int spaceForFork = forkGap + 15 + vSpaceRight; //15 = height of fork

        // Fork space is reserved only when the primary fork will actually be drawn; the same
        // condition guards the drawing further down.
        if (settings.getBoolean(RenderConfigKey.DRAW_PRIMARY_FORK) && primarySet.isDegenerate()) {
            realHeight -= spaceForFork;
        }

        // The outline indent applies only when labels stand beside the bars and outlines are on,
        // which is the same condition drawBars uses for shouldLimitColors.
        final boolean outsideIndent = !labelInBars && settings.getBoolean(RenderConfigKey.HISTO_DRAW_OUTLINES);
        // Bars are shifted down by the rows drawn above them, plus 2 × scale for the outline
        // stroke when outlines are drawn. With heightUsed 32 and scale 1 the shift is 34.
        final int outsideTextRotationAndPadOutline = outsideIndent ? (int) (heightUsed + scale * 2.0F) : heightUsed;


        /* 
         * Value that corresponds to the full bar height.
         */
        final Number   average    = computeAverage(primarySet, secondarySet);

        /*
         * Correct the area to account for a second fork to be
         * drawn, if requested.
         */
        int secondaryHeight = 0;

        // The secondary fork reserves its own band, but only for a degenerate secondary set. It is
        // drawn before the bars, after realHeight has already been reduced, so it lands under the
        // label band.
        if ((secondarySet != null) &&
                settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK) &&
                secondarySet.isDegenerate()) {
            realHeight -= spaceForFork;
            secondaryHeight =
                    drawSecondaryFork(graphics,
                            usableSpace,
                            primarySet,
                            secondarySet,
                            realHeight,
                            outsideTextRotationAndPadOutline,
                            totalHeightUsed + 15 + vSpaceRight + forkGap,
                            barWidth,
                            fontMetrics.getAscent(),
                            labelInBars,
                            print_std_dev,
                            addressesNamesPositions) - usableSpace.y;
        }

        // The mean line is only painted if the values do not fit into the bars.
        final boolean valueFitsInBar =
                fontMetrics.stringWidth(average + "") <= barWidth - 4.0;

        // The dashed mean line appears only when the value labels do not fit inside the bars and
        // the y-axis centre option is on; the y-axis value below uses the same test.
        if (!valueFitsInBar && settings.getBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER)) {
            // The rectangle is moved down by the same offset as the bars, so the line's y matches
            // the bar geometry.
            drawMeanLine(graphics, new Rectangle(usableSpace.x, usableSpace.y + outsideTextRotationAndPadOutline, usableSpace.width, usableSpace.height), realHeight, average);
        }

        // useSecondaryList returns false here, so oneSecondValues is null and bar labels show only
        // the primary value unless a subclass overrides it.
        final List oneSecondValues = useSecondaryList() && (secondarySet != null) ? secondarySet.getValues() : null;
        // Besides drawing the bars, this fills addressesNamesPositions.names with each bar's top,
        // which drawYAxisLabel needs later.
        drawBars(
                graphics,
                usableSpace,
                primarySet.getValues(),
                oneSecondValues,
                realHeight,
                outsideTextRotationAndPadOutline,
                average,
                numEntries,
                barWidth,
                labelInBars,
                valueFitsInBar,
                settings.getColor(RenderConfigKey.DETAIL_FILL_COLOR),
                addressesNamesPositions);

        /*
         * Print the x-axis labels (the question's answers... yes)
         */
        final int marksPerKey = settings.getInteger(RenderConfigKey.HISTO_MARK_INTERVAL);
        // The axis line sits at the bottom of the bars (realHeight plus the shift), and every tick
        // is drawn in this branch.
        drawGridTicks(graphics, usableSpace, realHeight + outsideTextRotationAndPadOutline, numEntries, barWidth,
                addressesNamesPositions, true, marksPerKey, ak);
        drawLegendRows(graphics,
                primarySet,
                addressesNamesPositions.errors,
                addressesNamesPositions.addresses,
                realHeight + outsideTextRotationAndPadOutline,
                true, //draw labels
                usableSpace);

        // This is the default height when no primary fork is drawn: the bottom of the label band,
        // relative to usableSpace.y.
        int primaryHeight = realHeight + totalHeightUsed + outsideTextRotationAndPadOutline;

        // This repeats the fork setup of the non-visualized branch, but the y is taken below the
        // shifted bars and the label band.
        if (settings.getBoolean(RenderConfigKey.DRAW_PRIMARY_FORK) && primarySet.isDegenerate()) {
            final Color forkColor = settings.getColor(RenderConfigKey.PRIMARY_FORK_COLOR);
            final List x_values = primarySet.getWeights();
            final double[] series = primarySet.getSeries();

            final int forkStart = positionOf(0, barWidth) + usableSpace.x;
            final int forkEnd   = forkStart + (int) (barWidth * (numEntries - 1));
            final int[] forkBordersAndCounts = computeSegmentBounds(series[0], x_values, forkStart, forkEnd, barWidth);
            final int span = forkBordersAndCounts[2];
            final int forkLeftPx    = forkBordersAndCounts[3];
            final int forkRightPx   = forkBordersAndCounts[4];
            final double stddev_sqr   = primarySet.getScale();
            final int height        = 15;

            primaryHeight =
                    drawFork(graphics,
                            forkColor, forkColor, forkLeftPx,
                            (realHeight + outsideTextRotationAndPadOutline + totalHeightUsed) + usableSpace.y,
                            forkRightPx - forkLeftPx, height, (int) stddev_sqr, (int) (stddev_sqr * span),
                            Arrays.asList(Integer.valueOf(forkBordersAndCounts[0]), Integer.valueOf(forkBordersAndCounts[1])), series, true,
                            usableSpace.x, (int) usableSpace.getMaxX(), stddev_sqr, print_std_dev,
                            settings.getBoolean(RenderConfigKey.INSERT_LEGEND), false, true, true,
                            true)
                            - usableSpace.y;
        }

        // answerHeight is the lower of the two fork bottoms. The legend is placed from it, and it
        // forms the returned height.
        final int answerHeight = Math.max(primaryHeight, secondaryHeight);

        // This is drawn after the bars so the value is not covered by them, and it reads the bar
        // tops recorded by drawBars.
        if (!valueFitsInBar && settings.getBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER)) {
            drawYAxisLabel(
                    graphics,
                    realHeight,
                    outsideTextRotationAndPadOutline + usableSpace.y,
                    average,
                    barWidth,
                    addressesNamesPositions);
        }

        /*
         * Print the legend for this chart.
         */
        drawLegend(graphics,
                legend,
                fontMetrics,
                answerHeight + (rightEdgeX / 2),
                0 + 5 /* left */,
                availableSpace.width - 5 /* right */,
                usableSpace.x,
                (int) usableSpace.getMaxX(),
                realHeight + outsideTextRotationAndPadOutline + usableSpace.y,
                usableSpace);

        // rightEdgeX is added back so the result covers the space outside the usable area as well.
        return answerHeight + rightEdgeX;
    }

    /**
     * This is a hook for subclasses. Returning true makes paint pass the secondary set's values,
     * which drawBars appends after a slash in each value label.
     */
    protected boolean useSecondaryList() {
        return false;
    }

    /**
     * Determines the borders of the segment on the <code>xAchse</code>
     * axis that contains the given percentile.
     *
     * @return int[] the first two entries give the axis values bounding the
     * segment, the third the number of axis values, the last two the pixel
     * positions of the left and right border of the segment
     */
    private int[] computeSegmentBounds(double percentile, List xAchse,
                                        int leftBorder, int rightBorder, double barWidth) {
        // span is the number of axis values; it is returned as the third entry, and callers
        // multiply it by the scale.
        int span = xAchse.size();
        boolean irregularly_distributed = false;

        // With fewer than two values, no step can be compared, so the axis counts as regular and
        // the whole axis is used.
        if (span >= 2) {
            // The axis values are cast to Integer, so the list must hold Integer objects.
            int regularStep = Math.abs((((Integer) xAchse.get(0)).intValue() - ((Integer) xAchse.get(1)).intValue()));
            // check whether the values are regularly distributed or not
            for (int i = 2; i < xAchse.size(); i++) {
                int tmpStep = Math.abs((((Integer) xAchse.get(i)).intValue() - ((Integer) xAchse.get(i - 1)).intValue()));
                // The first step that differs from the first step marks the axis as irregular.
                if (tmpStep != regularStep) {
                    // nicht regelmaessig verteilt
                    irregularly_distributed = true;
                    break;
                }
            }
        }

        int left = 0;
        int right = 0;
        // Narrowing happens only for an irregular axis, with a percentile from the first value up
        // to, but not including, the last value. For axis 1, 2, 5, 10 and percentile 3.5, offset
        // ends at 2, giving left 2 and right 5 with borders at bar centres 1 and 2.
        boolean pValueIsInBounds = irregularly_distributed && (percentile >= ((Integer) xAchse.get(0)).intValue());

        /*
         * Check whether the percentile is inside the borders of the axis.
         * Otherwise the whole axis is used.
         */
        if (pValueIsInBounds && percentile < ((Integer) xAchse.get(xAchse.size() - 1)).intValue()) {
            int offset = 0;
            // first x axis value that is larger than the percentile
            while (((Integer) xAchse.get(offset)).intValue() <= percentile) {
                offset++;
            }
            left = ((Integer) xAchse.get(offset - 1)).intValue();
            right = ((Integer) xAchse.get(offset)).intValue();
            // xOffset recovers the pixel offset the caller added to leftBorder, such as
            // usableSpace.x, so the narrowed borders keep it.
            final int xOffset = leftBorder - positionOf(0, barWidth);
            leftBorder = positionOf(offset - 1, barWidth) + xOffset;
            rightBorder = positionOf(offset, barWidth) + xOffset;
        } else {
            // For a regular axis or an out-of-range percentile, the first and last axis values are
            // returned with the caller's borders unchanged.
            left = ((Integer) xAchse.get(0)).intValue();
            right = ((Integer) xAchse.get(xAchse.size() - 1)).intValue();
        }

        // The result layout is [lower value, upper value, value count, left pixel, right pixel],
        // and callers read it by these indexes.
        return new int[]{left, right, xAchse.size(), leftBorder, rightBorder};
    }

    /**
     * Draws the horizontal axis line and thin vertical tick marks at the
     * bar positions given by <code>columnCount</code> and
     * <code>columnWidth</code>.
     *
     * This method also records the pixel positions of the ticks.
     */
    protected final void drawGridTicks(Graphics2D graphics2D,
                                       Rectangle usableSpace,
                                       int buttomAreaHorizontalLineStart,
                                       int columnCount,
                                       double columnWidth,
                                       MailRecipientData mailRecipientsData,
                                       boolean drawAllTicks,
                                       final int ticksInterval2,
                                       final int labelInterval) {
        // The color and stroke are saved here and restored at the end, so the caller's graphics
        // state is unchanged.
        Color temp = graphics2D.getColor();
        graphics2D.setColor(Color.BLACK);
        Stroke t = graphics2D.getStroke();
        graphics2D.setStroke(new BasicStroke(scale));

        int currentX;
        int ticksLength = 3;
        // Ticks start on the axis line and rise above it; ticksBottom equals ticksTop unless a
        // tick is extended below.
        final int ticksTop    = buttomAreaHorizontalLineStart + usableSpace.y;
        final int ticksBottom = ticksTop;

        graphics2D.drawLine(
                usableSpace.x,
                ticksTop,
                (int) (usableSpace.getMaxX()),
                ticksTop);

        for (int i = 0; i < columnCount; i++) {
            currentX = positionOf(i, columnWidth) + usableSpace.x;
            // When not drawing all ticks, only the first and last bar get one; every position is
            // still recorded below.
            if (drawAllTicks || i == 0 || i == columnCount - 1) {
                int tickTop;
                // Every ticksInterval2-th tick is 2 px taller; with an interval of 5, bars 0, 5
                // and 10 get 5 px ticks and the rest 3 px.
                if (ticksInterval2 > 0 && i % ticksInterval2 == 0) {
                    tickTop = ticksTop - ticksLength - 2;
                } else {
                    tickTop = ticksTop - ticksLength;
                }
                int tickBottom = ticksBottom;
                // With a label interval above 1, labelled bars (i % labelInterval == 0, matching
                // collectAxisLabels) get a tick that also reaches 3 px below the line.
                if (labelInterval > 1 && i % labelInterval == 0) {
                    tickBottom += ticksLength;
                }
                graphics2D.drawLine(
                        currentX,
                        tickBottom,
                        currentX,
                        tickTop);
            }
            // mails and tickPositions get every bar's centre, drawn or not, in bar order.
            // drawYAxisLabel indexes mails in parallel with names.
            mailRecipientsData.mails.add(Integer.valueOf(currentX));
            // tickPositions must already exist, which collectAxisLabels ensures when it runs
            // first.
            tickPositions.add(Integer.valueOf(currentX));
        }
        graphics2D.setStroke(t);
        graphics2D.setColor(temp);
    }

    protected final void drawMeanLine(Graphics2D graphics2D,
                                      Rectangle usableSpace,
                                      int histoHeight,
                                      Number average) {
        // The stroke and color are saved so that the dashed stroke does not leak into later
        // drawing.
        Stroke t = graphics2D.getStroke();
        Color temp = graphics2D.getColor();
        graphics2D.setColor(Color.DARK_GRAY);
        graphics2D.setStroke(dashedStroke(scale));
        final double average2 = average.doubleValue();

        int y = 0;
        if (average2 > 0) {
            // The expression reduces to histoHeight - histoHeight / 2, the top of a bar worth half
            // the maximum. For histoHeight 232, y is 116. A non-positive average leaves y at 0,
            // the top edge.
            y = (histoHeight - (int) (((1.0 / 1.0) * (average2 / 2.0) * histoHeight) / (1.0 * average2)));
        }
        graphics2D.drawLine(usableSpace.x, y + usableSpace.y, (int) usableSpace.getMaxX(), y + usableSpace.y);
        graphics2D.setColor(temp);
        graphics2D.setStroke(t);
    }

    protected final void drawYAxisLabel(Graphics2D graphics2D,
                                        int realHeight,
                                        int outsideTextRotationAndPadOutline,
                                        Number average,
                                        double barWidth,
                                        MailRecipientData mailRecipientsData) {
        // The printed value is the integer half of the maximum, matching the mean line's height.
        // An average below 2 gives 0, and nothing is drawn.
        final int value = average.intValue();
        final int num = value / 2;

        if (num == 0) {
            return;
        }

        Color temp = graphics2D.getColor();
        final FontMetrics fontMetrics = graphics2D.getFontMetrics();
        final DecimalFormat nf = settings.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER);
        final String texAtY = nf.format(num);
        final int textWidth = fontMetrics.stringWidth(texAtY);

        // Calculate y position of the textAtY
        final int yText =
                (realHeight +
                        outsideTextRotationAndPadOutline - ((int) ((double) (average.intValue() / 2) * realHeight / average.intValue())) - 1);

        // xText stays -1 until a run of short bars wide enough for the text is found.
        int xText = -1;

        /*
         * Wir befinden uns jetzt hier bei der y-achsen beschriftung fur
         * eine legende mittig im bild (oder etwas hoeher).
         */

        /*
         * Wir schauen, etwas um diesen punkt herum oder darunter, was
         * eine gute (moeglichst mittige) platzierung des zahlenwerts
         * ist.
         */

        for (int i = 0; i < mailRecipientsData.names.size(); i++) {
            // width starts at minus half the text width, so a run must cover one and a half text
            // widths before it counts. For text 30 px and bars 20 px, the sums are -15, 5, 25 and
            // then 45 ≥ 30 at the fourth bar of a run, which only works if the run holds that many
            // bars.
            int width = -textWidth / 2;
            /*
             * Only bars whose top lies at or below the middle of the
             * chart leave room for the text.
             */
            for (int itext = i; xText < 0 && (width < textWidth) && (itext < mailRecipientsData.names.size())
                    && ((Integer) mailRecipientsData.names.get(itext)).intValue() >= realHeight / 2 - 1; itext++) {
                // Each bar in the run adds one bar width. The run breaks at the first bar whose
                // top lies above the middle, since that bar would overlap the text.
                width = (int) (width + barWidth);
                /*
                 * As soon as a wide enough area is found, the text is
                 * centered on the tick at its end.
                 */
                if (width >= textWidth) {
                    // The text is centred on the tick of the bar that completed the run, read from
                    // mails at the same index as names.
                    xText = ((Integer) mailRecipientsData.mails.get(itext)).intValue() - textWidth / 2;
                    break;
                }
            }
            // The first matching run wins; the outer loop stops once xText is set.
            if (xText >= 0) {
                break;
            }
        }

        // If no run is wide enough, the text goes at x 5 in white.
        if (xText < 0) {
            xText = 5;
            graphics2D.setColor(Color.WHITE);
        }

        // The text baseline sits 2 px above the computed mean height.
        drawText(texAtY, xText, yText - 2, graphics2D, fontMetrics);
        graphics2D.setColor(temp);
    }

    protected final void drawBars(Graphics2D graphics2D,
                                  Rectangle usableSpace,
                                  List mainValues,
                                  List secondValues,
                                  int height,
                                  int additionalNeededSpace,
                                  Number average,
                                  int columnCount,
                                  double columnWidth,
                                  boolean isBarLabelPrinted,
                                  boolean printvalues,
                                  Color fillColor,
                                  MailRecipientData mailRecipientsData) {

        /*
         * Some empty pixels should separate bars from each other.
         * However, if the bar width is very small, do not reserve any
         * space.
         */
        int translateX = (int) (columnWidth / 10.0);
        // The gap is a tenth of the bar width on each side, dropped when under 3 px. A bar width
        // of 40 gives 4 px; 25 gives 2, which becomes 0.
        if (translateX < 3) {
            translateX = 0;
        }

        /*
         * The list oneValues will hold the relative frequency labels of
         * all bars if they are supposed to be printed. If ever a text
         * reaches the bar width, the labels will alternately be printed
         * at two different heights.
         */
        final List oneValues = new ArrayList(columnCount);
        // This flag staggers the percent labels onto two heights when any of them is as wide as a
        // bar.
        boolean valuesPerCentHigherThenBars = false;

        if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER)) {
            // The running total is truncated to int at each step, so fractional values may add up
            // to less than their sum.
            int oneValuesCount = 0;
            for (int i = 0; i < columnCount; i++) {
                oneValuesCount = (int) (oneValuesCount + ((Number) mainValues.get(i)).doubleValue());
            }
            // A zero total leaves oneValues empty, and no percent labels are drawn.
            if (oneValuesCount > 0) {
                final FontMetrics fontMetrics = graphics2D.getFontMetrics();
                /*
                 * For each entry, add the relative frequency to the list.
                 */
                for (int j = 0; j < columnCount; j++) {
                    // The percentage is truncated, not rounded; 3 of 7 gives 42%.
                    final String title = "(" + ((int) (((Number) mainValues.get(j)).doubleValue() / oneValuesCount * 100.0)) + "%)";
                    oneValues.add(title);

                    if (fontMetrics.stringWidth(title) >= columnWidth) {
                        valuesPerCentHigherThenBars = true;
                    }
                }
            }
        }

        /*
         * Finally, we have everything needed to draw the bars.
         */
        final Double close2badResultsThreshold = settings.getDouble(RenderConfigKey.HISTO_THRESHOLD);
        final Color cantBearColor              = settings.getColor(RenderConfigKey.HISTO_COLOR_BELOW_THRESHOLD);
        for (int iAnswereIndex = 0; iAnswereIndex < columnCount; iAnswereIndex++) {
            final Color color = fillColor;
            final Double value  = ((Number) mainValues.get(iAnswereIndex)).doubleValue();
            // The bar height is proportional to the maximum, so the largest value fills height.
            // For value 5, height 232 and maximum 10, the bar is 116 px; a non-positive maximum
            // gives flat bars.
            final int heightToDrawIn = average.doubleValue() > 0.0 ? (int) ((value * height) / average.doubleValue()) : 0;

            // The bar position is relative to usableSpace.x; drawBar adds the offset.
            final int barLeftPx   = (int) (iAnswereIndex * columnWidth) + translateX + 0;
            // The top is measured down from the shifted area top, so taller bars have smaller y
            // values.
            final int barTopPx    = (height) - heightToDrawIn + additionalNeededSpace;
            // The width is taken from consecutive truncated edges, so bars tile without drift. For
            // a column width of 33.3 and bar 1, it is 66 - 33 = 33, minus 2 × 3 = 27.
            final int barWidthPx  = (int) ((iAnswereIndex + 1) * columnWidth) - (int) (iAnswereIndex * columnWidth) - 2 * translateX;

            /* Bar outline, if configured and the labels are printed side by side */
            final boolean shouldLimitColors =
                    !isBarLabelPrinted &&
                            settings.getBoolean(RenderConfigKey.HISTO_DRAW_OUTLINES);

            /*
             * If the frequency is below a 'close2bad' threshold, display
             * the bar in a special colour.
             */
            final Color blackOrAlternative = !close2badResultsThreshold.isNaN() &&
                    value < close2badResultsThreshold &&
                    cantBearColor != null      ?
                    cantBearColor                 : color;

            final String valuePerCentString;
            final int valuePerCentLevel;
            // Level 1 is the normal percent row. Level 2 is used only for odd bars when staggering
            // is on, so neighbouring labels alternate heights.
            if (oneValues.isEmpty()) {
                valuePerCentString = null;
                valuePerCentLevel  = 0;
            } else {
                valuePerCentString = (String) oneValues.get(iAnswereIndex);
                valuePerCentLevel  = valuesPerCentHigherThenBars && (iAnswereIndex % 2 == 1) ? 2 : 1;
            }

            /*
             * Compute the value label of the bar.
             */
            String oneSecondStringValue = null;
            // Value labels are made only when they fit in a bar and the value is positive, so
            // empty bars get no label and therefore no percent label.
            if (printvalues && value > 0.0) {
                final DecimalFormat nf = settings.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER);
                oneSecondStringValue = nf.format(((Number) value).doubleValue());

                // secondValues must have at least one entry per bar index.
                if (secondValues != null) {
                    final double secondValue = ((Number) secondValues.get(iAnswereIndex)).doubleValue();
                    oneSecondStringValue += "/" + nf.format(secondValue);
                }
            }
            drawBar(
                    graphics2D,
                    usableSpace,
                    height,
                    additionalNeededSpace,
                    columnWidth,
                    barWidthPx,
                    heightToDrawIn,
                    barLeftPx,
                    barTopPx,
                    iAnswereIndex,
                    oneSecondStringValue,
                    valuePerCentString,
                    valuePerCentLevel,
                    blackOrAlternative,
                    shouldLimitColors);
            // Bar tops are recorded in bar order, relative to usableSpace.y, for drawYAxisLabel.
            mailRecipientsData.names.add(Integer.valueOf(barTopPx));
        }
    }

    /**
     * Draws one column of the given colour with its top-left corner at (x, y) and writes the text
     * (or, without one, value as share of total in percent) centred above it. Returns the y of the
     * top of the label.
     */
    public int drawLabeledColumn(final Graphics2D graphics, final String text, final int x, final int y,
                                 final int width, final int height, final int value, final int total,
                                 final Color color) {
        Color previous = graphics.getColor();
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(Color.BLACK);
        // If no text is given, the label is a rounded share of total; 1 of 3 gives 33%. When total
        // is 0 or less, the raw value is shown instead.
        String label = text != null ? text
                : (total > 0 ? Math.round(100.0 * value / total) + "%" : String.valueOf(value));
        FontMetrics metrics = graphics.getFontMetrics();
        // The baseline sits one pixel plus the descent above the column top, so descenders do not
        // touch it.
        int labelY = y - metrics.getDescent() - 1;
        graphics.drawString(label, x + (width - metrics.stringWidth(label)) / 2, labelY);
        graphics.setColor(previous);
        // This returns the y of the text top, so a caller can stack more items above it.
        return labelY - metrics.getAscent();
    }

    protected void drawBar(Graphics2D graphics2D,
                           Rectangle usableSpace,
                           int height,
                           int additionalNeededSpace,
                           double columnWidth,
                           int barWidthPx,
                           int barHeightPx,
                           int barLeftPx,
                           int barTopPx,
                           int iAnswereIndex,
                           String oneSecondStringValue,
                           String valuePerCentString,
                           int valuePerCentLevel,
                           Color blackOrAlternative,
                           boolean shouldLimitColors) {
        // Bar coordinates come in relative to the usable area and are made absolute here.
        final int leftPixel = barLeftPx + usableSpace.x;
        final int topPixel  = barTopPx  + usableSpace.y;
        final Color currentColor = graphics2D.getColor();

        // Fill bar rectangle with the bar color
        graphics2D.setColor(blackOrAlternative);
        graphics2D.fillRect(leftPixel, topPixel, barWidthPx, barHeightPx);

        graphics2D.setColor(Color.BLACK);

        // Draw border rectangle around
        if (shouldLimitColors) {
            // The outline is drawn in black over the fill, and only when labels stand beside the
            // bars.
            graphics2D.drawRect(leftPixel, topPixel, barWidthPx, barHeightPx);
        }

        final boolean withLegend = settings.getBoolean(RenderConfigKey.INSERT_LEGEND);

        final FontMetrics fontMetrics = graphics2D.getFontMetrics();

        /* Labels are only drawn when there is a value string */
        if (oneSecondStringValue != null) {
            // The label is centred on the bar but kept within the area's right edge.
            final int xPixelPos1 = centerLabelX(leftPixel, barWidthPx, fontMetrics, oneSecondStringValue, (int) usableSpace.getMaxX());
            // Level 0 puts the value label one text line above the bottom of the bar area, in
            // drawLabel's terms.
            final int finalYPos = drawLabel(
                    graphics2D,
                    oneSecondStringValue,
                    xPixelPos1,
                    barHeightPx,
                    barWidthPx,
                    height,
                    0 /* One line indentation */,
                    usableSpace.y + additionalNeededSpace,
                    blackOrAlternative);
            // The absolute-frequency legend entry hangs on bar index 1 and the relative one on bar
            // index 0. Charts with fewer bars, or unlabelled bars at those indexes, get no such
            // entry.
            if (withLegend && iAnswereIndex == 1) {
                legend.add(
                        new LegendEntry(
                                settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_ABSOLUTE_FREQUENCY),
                                Direction.ABOVE,
                                leftPixel + barWidthPx / 2,
                                finalYPos - fontMetrics.getAscent()));
            }

            // Percent labels are drawn only inside the value-label block, so a bar without a value
            // label shows no percent either.
            if (valuePerCentString != null) {
                /*
                 * Get the center of the bar from which we begin with
                 * drawing the percent string.
                 */
                final int xPixelPos2 = centerLabelX(leftPixel, barWidthPx, fontMetrics, valuePerCentString, (int) usableSpace.getMaxX());
                /*
                 * Put this text a (large enough) distance above the
                 * already existing label.
                 */
                final int finalYPos2 = drawLabel(
                        graphics2D,
                        valuePerCentString,
                        xPixelPos2,
                        barHeightPx,
                        barWidthPx,
                        height,
                        valuePerCentLevel,
                        usableSpace.y + additionalNeededSpace,
                        blackOrAlternative);
                if (withLegend && iAnswereIndex == 0) {
                    legend.add(
                            new LegendEntry(
                                    settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_RELATIVE_FREQUENCY),
                                    Direction.ABOVE,
                                    leftPixel + barWidthPx / 2,
                                    finalYPos2 - fontMetrics.getAscent()));
                }
            }
            // Debug logging adds each bar's pixel size as a small 9-point label, slightly lower
            // than the value label.
            if (logger.isDebugEnabled()) {
                final Font saved = graphics2D.getFont();
                graphics2D.setFont(new Font(graphics2D.getFont().getName(), Font.PLAIN, 9));
                final String size = barWidthPx + "x" + barHeightPx;
                drawLabel(
                        graphics2D,
                        size,
                        centerLabelX(leftPixel, barWidthPx, fontMetrics, size, usableSpace.width),
                        barHeightPx,
                        barWidthPx,
                        height + 5,
                        0,
                        usableSpace.y + additionalNeededSpace,
                        blackOrAlternative);
                // The font is restored so later labels keep the chart's font size.
                graphics2D.setFont(saved);
            }
        }
        graphics2D.setColor(currentColor);
    }

    protected final void collectAxisLabels(
            MailRecipientData mailRecipientsData,
            int ak,
            double columnWidth,
            StatisticsBase set1) {
        // A new Vector is made on each call, so tick positions from an earlier paint are dropped
        // before drawGridTicks fills it.
        tickPositions = new Vector();
        final List onePossibleValues = set1.getKeys();
        final int columnCount = onePossibleValues.size();

        for (int i = 0; i < columnCount; i++) {
            // Only every ak-th key gets a label; with ak 3, keys 0, 3 and 6 are labelled. ak must
            // be at least 1, since 0 throws ArithmeticException here.
            if (i % ak == 0) {
                final Object o = onePossibleValues.get(i);
                // errors holds the formatted label texts and addresses their bar centres relative
                // to usableSpace.x, kept in step.
                mailRecipientsData.errors.add(TextFormat.format(o.toString()));
                mailRecipientsData.addresses.add(Integer.valueOf(positionOf(i, columnWidth)));
            }
        }
    }

    protected int positionOf(int i, double columnWidth) {
        // This returns the centre of bar i; with a column width of 40, bar 2 is at 80 + 20 = 100.
        return (int) ((i * columnWidth) + (columnWidth) / 2.0);
    }

    @Override
    final boolean isMedianMarked(final Object o, final StatisticsBase statisticsBase) {
        // With inversion enabled, a key is marked exactly when its string form is in the
        // configured HISTO_INVERT_ANSWERS list.
        if (!settings.getBoolean(RenderConfigKey.USE_HISTO_INVERT_ANSWERS)) {
            /* Ok, default case was requested */
            return super.isMedianMarked(o, statisticsBase);
        } else {
            return settings.getList(RenderConfigKey.HISTO_INVERT_ANSWERS).contains(o.toString());
        }
    }

    /**
     * Draws a fork below the bars: a tick at the mean (series[0]) and a horizontal bar over
     * mean +- deviation (series = {mean, deviation}) or over the quartiles (series = {median, lower,
     * upper}). Values are in axis units times valueScale; the axis values xValues map linearly onto
     * x .. x + width. With printStdDev the figures are written right of the fork. Returns the
     * absolute y below the fork.
     */
    protected int drawFork(Graphics2D graphics2D,
                           Color lineColor,
                           Color markColor,
                           int x,
                           int y,
                           int width,
                           int height,
                           int scaleUnits,
                           int scaledSpan,
                           List xValues,
                           double[] series,
                           boolean drawEndTicks,
                           int minX,
                           int maxX,
                           double valueScale,
                           boolean printStdDev,
                           boolean withLegend,
                           boolean dashed,
                           boolean drawMeanTick,
                           boolean clip,
                           boolean antialias) {
        // Nothing is drawn for missing series or axis values, and y is returned unchanged.
        if (series == null || series.length == 0 || xValues == null || xValues.isEmpty()) {
            return y;
        }
        // A non-positive scale is treated as 1, so values are used as they are.
        final double divisor = valueScale > 0 ? valueScale : 1.0;
        final double first = ((Number) xValues.get(0)).doubleValue();
        final double last = ((Number) xValues.get(xValues.size() - 1)).doubleValue();
        // For series {350, 50} and valueScale 100, mean is 3.5 and the range is 3.0 to 4.0. With
        // series {3, 2, 5} and scale 1, the range is 2 to 5.
        final double mean = series[0] / divisor;
        final double low;
        final double high;
        if (series.length >= 3) {
            low = series[1] / divisor;
            high = series[2] / divisor;
        } else if (series.length == 2) {
            low = mean - series[1] / divisor;
            high = mean + series[1] / divisor;
        } else {
            low = mean;
            high = mean;
        }

        Color oldColor = graphics2D.getColor();
        Stroke oldStroke = graphics2D.getStroke();
        // The antialias hint is saved so it can be restored; enabling it here would otherwise
        // affect everything drawn later.
        Object oldAntialias = graphics2D.getRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING);
        if (antialias) {
            graphics2D.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        graphics2D.setStroke(dashed ? dashedStroke(scale) : new BasicStroke(scale));
        graphics2D.setColor(lineColor);

        // The range line runs at half the fork height.
        final int middle = y + height / 2;
        int left = forkPosition(low, first, last, x, width);
        int right = forkPosition(high, first, last, x, width);
        int meanX = forkPosition(mean, first, last, x, width);
        // Clipping clamps each x to [minX, maxX], so a deviation reaching past the axis ends stops
        // at the area edge.
        if (clip) {
            left = Math.max(minX, Math.min(maxX, left));
            right = Math.max(minX, Math.min(maxX, right));
            meanX = Math.max(minX, Math.min(maxX, meanX));
        }
        graphics2D.drawLine(left, middle, right, middle);
        if (drawEndTicks) {
            // The end ticks span half the fork height, centred on the range line.
            graphics2D.drawLine(left, middle - height / 4, left, middle + height / 4);
            graphics2D.drawLine(right, middle - height / 4, right, middle + height / 4);
        }
        if (drawMeanTick) {
            graphics2D.setColor(markColor);
            // The mean tick is drawn thicker and at full height, so it stands out from the range
            // line.
            graphics2D.setStroke(new BasicStroke(2 * scale));
            graphics2D.drawLine(meanX, y, meanX, y + height);
        }

        int bottom = y + height;
        if (printStdDev) {
            // Figures have one decimal place. With the legend they are labelled md= or mw= and s=;
            // without it, mean and deviation are separated by " / ".
            DecimalFormat format = new DecimalFormat("0.0");
            String text;
            if (series.length >= 3) {
                text = (withLegend ? "md=" : "") + format.format(mean) + " (" + format.format(low) + " - " + format.format(high) + ")";
            } else {
                text = (withLegend ? "mw=" : "") + format.format(mean)
                        + (series.length == 2 ? (withLegend ? " s=" : " / ") + format.format(series[1] / divisor) : "");
            }
            FontMetrics metrics = graphics2D.getFontMetrics();
            graphics2D.setColor(markColor);
            // The text starts 4 × scale px right of the range, and at least 4 px.
            int textX = right + 4 * (int) Math.max(1, scale);
            if (textX + metrics.stringWidth(text) > maxX) {
                // No room right of the fork: the text goes below it, centred on the mean.
                textX = Math.max(minX, Math.min(maxX - metrics.stringWidth(text), meanX - metrics.stringWidth(text) / 2));
                // Text placed below the fork pushes the returned bottom down by one line.
                graphics2D.drawString(text, textX, bottom + metrics.getAscent());
                bottom += metrics.getHeight();
            } else {
                graphics2D.drawString(text, textX, middle + metrics.getAscent() / 2);
            }
        }

        graphics2D.setStroke(oldStroke);
        graphics2D.setColor(oldColor);
        // The hint is restored only when one was set before; a null previous hint leaves
        // antialiasing as set here.
        if (oldAntialias != null) {
            graphics2D.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, oldAntialias);
        }
        return bottom;
    }

    /** Pixel position of an axis value on a fork spanning first .. last over x .. x + width. */
    private static int forkPosition(double value, double first, double last, int x, int width) {
        // Equal ends would divide by zero, so the fork then centres on its width.
        if (last == first) {
            return x + width / 2;
        }
        // This maps linearly: for ends 1 and 5, x 30 and width 160, value 3.5 gives 30 + round(2.5
        // / 4 × 160) = 130.
        return x + (int) Math.round((value - first) / (last - first) * width);
    }

    protected int drawSecondaryFork(Graphics2D graphics2D,
                                    Rectangle usableSpace,
                                    StatisticsBase set1,
                                    StatisticsBase set2,
                                    int realHeight,
                                    int outsideTextRotationAndPadOutline,
                                    int totalHeightUseds,
                                    double columnWidth,
                                    int fontAscent,
                                    boolean labelInBars,
                                    boolean print_std_dev,
                                    MailRecipientData mailRecipientsData) {

        // The default result is the absolute y under the label band, so a caller subtracting
        // usableSpace.y gets the band bottom when no fork is drawn.
        int secondaryHeight = usableSpace.y + realHeight +
                outsideTextRotationAndPadOutline +
                totalHeightUseds;
        // A comparison set without answers (the scope "keiner" loads only zero counts) has
        // nothing to compare, so it gets no fork.
        if (settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK) && set2.isDegenerate() && set2.getTotal() > 0) {
            // This repeats the primary fork setup, but uses set2's own values, weights and scale
            // and the secondary color.
            final Color forkColor = settings.getColor(RenderConfigKey.SECONDARY_FORK_COLOR);
            final double[] series = set2.getSeries();
            final int forkStart = positionOf(0, columnWidth) + usableSpace.x;
            // The fork length comes from set2's value count, so it may differ from the primary
            // bars.
            final int forkEnd   = forkStart + (int) (columnWidth * (set2.getValues().size() - 1));
            final int[] forkBordersAndCounts = computeSegmentBounds(series[0], set2.getWeights(), forkStart, forkEnd, columnWidth);
            final int span = forkBordersAndCounts[2];
            final int forkLeftPx    = forkBordersAndCounts[3];
            final int forkRightPx   = forkBordersAndCounts[4];
            final double stddev_sqr = set2.getScale();
            final int height        = 15; //in pixel

            secondaryHeight = drawFork(graphics2D,
                    forkColor, forkColor, forkLeftPx, secondaryHeight,
                    forkRightPx - forkLeftPx, height,
                    (int) stddev_sqr, (int) (stddev_sqr * span),
                    Arrays.asList(Integer.valueOf(forkBordersAndCounts[0]), Integer.valueOf(forkBordersAndCounts[1])), series,
                    true, usableSpace.x, (int) usableSpace.getMaxX(),
                    stddev_sqr, print_std_dev,
                    settings.getBoolean(RenderConfigKey.INSERT_LEGEND),
                    true, true, true, true);
        }
        return secondaryHeight;
    }

    protected int drawLabel(Graphics2D graphics2D,
                            String label,
                            int xPixelPos,
                            int barHeightPx,
                            int barWidthPx,
                            int realHeight,
                            int lineindent,
                            int totalHeightUsed,
                            Color barColor) {
        final Color currentColor = graphics2D.getColor();

        // A TextLayout gives both the tight bounds used for height and the outline shape drawn
        // around the text.
        final TextLayout textLayout = new TextLayout(label, graphics2D.getFont(), graphics2D.getFontRenderContext());

        int textHeight = (int) textLayout.getBounds().getHeight();
        // Callers pass the bar-area height and its top, so rely is one text line plus 3 px above
        // the bottom of the bar area.
        int rely = realHeight + totalHeightUsed - (textHeight + 3) ;

        if (lineindent == 1) { //If valuePerCentLevel == 1
            // Level 1 lifts the text three more lines and level 2 one and a half. With textHeight
            // 10 and rely 235, level 1 gives 196 and level 2 gives (int)(235 - 19.5) = 215.
            rely -= 3*(textHeight + 3);
        } else if (lineindent == 2) { //If valuePerCentLevel == 2
            rely -= 1.5*(textHeight + 3); //1.5 is a correction so that this text is not at the same height relative
            //to its bar and the text above
        }

        // The baseline is never placed higher than one text height plus 4 px below the area top,
        // so tall labels are not cut off.
        final int yPixelPos = Math.max(rely, totalHeightUsed + textHeight + 4);
        // barTopPx is absolute here, and it tells whether the label baseline lies inside the bar.
        final int barTopPx = realHeight - barHeightPx + totalHeightUsed;
        /*
         * If the label lies inside the bar and the bar is dark, the text
         * is written in white. It gets a black outline if it is wider
         * than the bar or crosses the top of the bar.
         */
        if (yPixelPos >= barTopPx && Stuff.contrastColor(barColor) != Color.BLACK) {

            /*
             * Let the font drawing machinery compute a shape for the
             * label and draw its outline.
             */
            if ((graphics2D.getFontMetrics().stringWidth(label) >= barWidthPx) || ((yPixelPos >= barTopPx) && (yPixelPos - textHeight) <= barTopPx)) {
                graphics2D.setColor(Color.BLACK);
                final Stroke saved = graphics2D.getStroke();
                graphics2D.setStroke(new BasicStroke(1.6f * scale));

                // The outline is built at the origin, so the graphics are translated to the text
                // position and back.
                final Shape outline = textLayout.getOutline(null);
                graphics2D.translate(xPixelPos, yPixelPos);
                graphics2D.draw(outline);
                graphics2D.translate(-xPixelPos, -(yPixelPos));
                graphics2D.setStroke(saved);
            }

            // The label is white inside a bar whose contrast color is not black.
            graphics2D.setColor(Color.WHITE);
        } else {
            graphics2D.setColor(Color.BLACK);
        }

        textLayout.draw(graphics2D, xPixelPos, yPixelPos);

        graphics2D.setColor(currentColor);
        // The baseline is returned; callers subtract the ascent to place legend entries above it.
        return yPixelPos;
    }

    private static int centerLabelX(final double leftPixel, final int barWidthPx, final FontMetrics fontMetrics, final String label, final int maxX) {
        /*
         * Compute the center of the bar.
         */
        int xPixelPos1 = (int) (leftPixel + ((barWidthPx * 1.0) / 2.0));
        /*
         * Center the text ('label') on the bar, but keep it inside the
         * range from 1 to maxX.
         */
        final int stringWidth =  fontMetrics.stringWidth(label);
        // For leftPixel 100, bar width 40 and text 30, the text starts at 120 - 15 = 105.
        xPixelPos1 -= (stringWidth / 2);
        // A start at or left of 0 is moved to 1.
        xPixelPos1 = xPixelPos1 <= 0 ? 1 : xPixelPos1;

        if (xPixelPos1 + stringWidth > maxX) {
            // Text that would pass maxX is shifted left so its end lands exactly on maxX.
            xPixelPos1 = maxX - stringWidth;
        }
        // Debug
        if (logger.isDebugEnabled()) {
            logger.debug("maxX:" + maxX + " | xPos:" + xPixelPos1 + "| Stringwidth:" + stringWidth);
        }
        return xPixelPos1;
    }

    /**
     * This returns the largest primary value, which paint uses as the value of a full-height bar.
     */
    protected Number computeAverage(StatisticsBase set1, StatisticsBase set2) {
        //set2 kann null sein
        return maxValue(set1.getValues());
    }

}
