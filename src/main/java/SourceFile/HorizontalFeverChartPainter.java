/*
 * Draws a line chart of target1's values, one point per key, from left to right. Each paint call
 * first fixes a value range from the configured bounds or from the data. With no weights, or with
 * weights shown as a second label, it snaps the range to a tick step and draws a labelled value
 * axis in an extra left column. Otherwise each point is scaled by its own weight, and a grey line
 * marks 1.0. Key ticks are then drawn along the bottom line, followed by the connecting segments,
 * point markers and value labels. minValY, maxValY and labelWidth are shared state that paint
 * rewrites and the helper methods read.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class HorizontalFeverChartPainter extends HistogramPainter {

    private static final Logger logger = Logger.getLogger(HorizontalFeverChartPainter.class);
    /**
     * Recomputed on every paint. drawPointLabels uses it as the left limit for labels.
     */
    private int labelWidth;
    private boolean printValues;
    private DecimalFormat valueFormat;
    private DecimalFormat secondValueFormat;
    private boolean showGrid;
    private boolean autoScale;
    private boolean zeroInUpperLeft;
    private boolean showWeightAsSecondValue;
    private double minValY;
    private double maxValY;
    /**
     * The configured bounds are kept apart because paint overwrites minValY and maxValY with the
     * derived range on each call.
     */
    private final double configuredMinValY;
    private final double configuredMaxValY;
    private String secondValuePrefix;

    public HorizontalFeverChartPainter(TypedProperties props) {
        super(props);
        printValues = props.getBoolean(RenderConfigKey.HORIZONTAL_FEVER_PRINT_VALUES);
        showGrid = props.getBoolean(RenderConfigKey.HORIZONTAL_FEVER_SHOW_GRID);
        autoScale = props.getBoolean(RenderConfigKey.HORIZONTAL_FEVER_AUTO_SCALE);
        zeroInUpperLeft = props.getBoolean(RenderConfigKey.HORIZONTAL_FEVER_0_0_IN_UPPER_LEFT);
        valueFormat = props.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER);
        secondValueFormat = props.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER_2);
        showWeightAsSecondValue = props
                .getBoolean(RenderConfigKey.HORIZONTAL_FEVER_SHOW_WEIGHT_AS_SECOND_VALUE);
        secondValuePrefix = props.getString(RenderConfigKey.HORIZONTAL_FEVER_SECOND_VALUE_PREFIX);
        minValY = props.getDouble(RenderConfigKey.HORIZONTAL_FEVER_MIN_VAL_Y);
        maxValY = props.getDouble(RenderConfigKey.HORIZONTAL_FEVER_MAX_VAL_Y);
        valueFormat = props.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER);
        // If the configured minimum and maximum are equal, for example both 0, paint derives the
        // range from the data instead.
        configuredMinValY = minValY;
        configuredMaxValY = maxValY;
    }

    @Override
    public final int paint(Graphics2D g, Dimension size, StatisticsBase target1,
            StatisticsBase target2, StatisticsBase target3, StatisticsBase target4,
            StatisticsBase target5, StatisticsBase target6, boolean verbose) {

        FontMetrics metrics = g.getFontMetrics();
        g.setRenderingHints(DialogUtils.getRenderingHints());
        // keys gives one x position each. weights may be null, and that choice selects which of
        // the two layouts is used.
        List keys = target1.getKeys();
        List weights = target1.getWeights();

        int noOfColEntries = keys.size();

        List values = target1.getValues();
        // Collections.min and max throw NoSuchElementException on an empty list, so target1 needs
        // at least one value.
        double minIncidence = ((Number) Collections.min(values, Stuff.NUMBER_COMPARATOR)).doubleValue();
        double maxIncidence = ((Number) Collections.max(values, Stuff.NUMBER_COMPARATOR)).doubleValue();

        if (logger.isDebugEnabled()) {
            logger.debug("minInci: " + minIncidence);
            logger.debug("maxInci: " + maxIncidence);
            logger.debug("autoScale: " + autoScale);
        }

        // Starting from the configured bounds keeps a range derived on an earlier call from
        // carrying over.
        minValY = configuredMinValY;
        maxValY = configuredMaxValY;

        // The data decides the range when autoScale is on, or when the configured bounds differ by
        // less than 1e-7.
        if (autoScale || (Math.abs(minValY - maxValY) < 0.0000001)) {
            // determine max/min val from data.
            double addToMax = 0.0;
            // Without autoScale the axis is anchored at zero. Same signs give 0..max, or min..0
            // when all values are negative in normal orientation. Mixed signs
            // give -m..max, where m is the larger magnitude: values -3 and 5 give -5..5. Since
            // signum(0) is 0, a zero extreme also counts as mixed.
            if (!autoScale && (Math.signum(minIncidence) != Math.signum(maxIncidence))) {
                // min and max differ in sign
                double aMin = Math.abs(minIncidence);
                double aMax = Math.abs(maxIncidence);
                addToMax = Math.max(aMin, aMax);
            }
            // In normal orientation minValY is the bottom of the axis and maxValY the top.
            if (!zeroInUpperLeft) {
                minValY = autoScale ? minIncidence : Math.min(-addToMax, minIncidence);
                maxValY = autoScale ? maxIncidence : Math.max(maxIncidence, 0);
            }
            else {
                // With zero in the upper left the roles swap: minValY holds the largest value,
                // which is drawn at the bottom, and maxValY the smallest, drawn at the top.
                // Without autoScale and with same-sign data, maxValY becomes 0, so zero sits at
                // the top.
                minValY = maxIncidence;
                maxValY = autoScale ? minIncidence : -addToMax;
            }
        }

        int width = size.width;

        // determine width required to print max val
        labelWidth = Math.max(40, metrics.stringWidth(valueFormat.format(maxValY)) + 5 + 8);

        // The plot keeps a 10 px margin on each side of the label column. labelWidth is at least
        // 40, or the width of the formatted maxValY plus 13 px.
        int diagramWidth = width - 10 - labelWidth - 10;
        int height = size.height;
        // Three 20 px bands are taken from the height: one above the plot and two below it for the
        // key labels.
        int diagramHeight = height - 20 - 20 - 20;

        // number of colums
        int numOfCols = noOfColEntries;

        // Despite its name, this is the tick step in data units. xResolution below is the vertical
        // scale in pixels per data unit.
        double yResolution = 1;

        // calculate resolution
        double xResolution = 0.0;
        // Only this layout has a shared value axis. With weights that are not shown as a second
        // value, valueToY scales each point separately and this block is skipped.
        if ((weights == null) || showWeightAsSecondValue) {
            double totalVal = Math.abs(maxValY - minValY);

            if (logger.isDebugEnabled()) {
                logger.debug("minValY: " + minValY);
                logger.debug("maxValY: " + maxValY);
                logger.debug("diff: " + totalVal);
            }

            if (totalVal > 0) {
                // The step starts at 1 and shrinks until the span holds more than 5 steps. It
                // halves when that still leaves at least 3 steps, and otherwise divides by 10. For
                // a span of 2 the steps are 1, 0.5, then 0.25, giving 8 intervals. A span above 5
                // keeps the step at 1.
                while (totalVal / yResolution <= 5) {
                    double newPush = yResolution / 2;
                    if (totalVal / newPush < 3) {
                        yResolution /= 10.0;
                    }
                    else {
                        yResolution = newPush;
                    }
                }
            }

            if (!zeroInUpperLeft) {
                // The bounds are widened outward to whole steps. For example, -3.2 and 4.7 with
                // step 1 become -4 and 5.
                double numValsFromMinToZero = Math.floor(minValY / yResolution);

                minValY = numValsFromMinToZero * yResolution;

                double numValsFromMaxToZero = Math.ceil(maxValY / yResolution);

                maxValY = numValsFromMaxToZero * yResolution;

                totalVal = maxValY - minValY;
            }
            else {
                // In reversed orientation minValY holds the larger bound, so it rounds up and
                // maxValY rounds down.
                double numValsFromMinToZero = Math.ceil(minValY / yResolution);

                minValY = numValsFromMinToZero * yResolution;

                double numValsFromMaxToZero = Math.floor(maxValY / yResolution);

                maxValY = numValsFromMaxToZero * yResolution;

                totalVal = minValY - maxValY;
            }

            // diagramHeight pixels cover the whole snapped span. A span of 9 over 200 px gives
            // about 22.2 px per unit.
            xResolution = diagramHeight / totalVal;

            // An extra column is reserved at the left for the value axis labels.
            numOfCols++;

        }

        // Every column gets the same integer pixel width, so any remainder of diagramWidth is left
        // unused at the right.
        int incrX = (int) ((double) diagramWidth / numOfCols);

        // create vertical line for x-values
        int startX = labelWidth;
        // Points start one column right of the label edge so the first point does not sit on the
        // value axis.
        if ((weights == null) || showWeightAsSecondValue) {
            startX += incrX;
        }

        int currXEnd = 0;
        // The bottom line and the grid lines reach 10 px past the plot on both sides.
        int fromVerticalLineX = labelWidth - 10;
        int toVerticalLineX = fromVerticalLineX + diagramWidth + 20;
        int verticalLineYTopY = 10;
        // This y equals what valueToY returns for the bottom of the range, height - 40, so the
        // bottom line passes through the lowest tick.
        int verticalLineYBottomY = height - 20 - 20;
        int textLineHeight = metrics.getHeight();
        Color defColor = g.getColor();
        if ((weights == null) || showWeightAsSecondValue) {
            int currStartX;

            // draw vertical line, with numbers...

            currStartX = labelWidth;

            // The axis reaches 10 px below the bottom line and up to y = 10.
            g.drawLine(currStartX, verticalLineYBottomY + 10, currStartX, verticalLineYTopY);

            int lineXStart = currStartX - 3;
            int lineXEnd = currStartX + 3;

            double curVal = minValY;

            if (logger.isDebugEnabled()) {
                logger.debug("curr val: " + curVal);
            }

            // draw line and value, numbers on first
            if (!zeroInUpperLeft) {

                // Ticks run from minValY upward by one step until they pass maxValY. Each call
                // returns the next value to draw.
                while (curVal <= maxValY) {
                    curVal = drawYAxisValue(curVal, xResolution, diagramHeight, g, lineXStart, lineXEnd,
                            toVerticalLineX, defColor, metrics, yResolution);
                }
            }
            else {
                // In reversed orientation the ticks count down from the larger bound, so the step
                // is passed in negated.
                while (curVal >= maxValY) {
                    curVal = drawYAxisValue(curVal, xResolution, diagramHeight, g, lineXStart, lineXEnd,
                            toVerticalLineX, defColor, metrics, -yResolution);
                }
            }
            currStartX += incrX;
            startX = currStartX;
        }
        else {
            // mark the value 1.0 with a horizontal line
            currXEnd = valueToY(Double.valueOf(1.0), xResolution, weights, 0, diagramHeight);
            // currXEnd now holds the y of 1.0, scaled with the first entry's weight. It also
            // becomes the previous y seen by the first point.
            g.setColor(Color.GRAY);
            g.drawLine(fromVerticalLineX, currXEnd, toVerticalLineX, currXEnd);
            g.setColor(defColor);
            String oneLabel = valueFormat.format(1.0);
            drawText(oneLabel, fromVerticalLineX - metrics.stringWidth(oneLabel) - 5, currXEnd, g,
                    metrics);
        }
        // The x-axis line, at the bottom of the value range.
        g.drawLine(fromVerticalLineX, verticalLineYBottomY, toVerticalLineX, verticalLineYBottomY);

        // Key labels alternate between two rows, one and two text lines below the axis, so
        // neighbouring labels do not overlap.
        int xAxisValuePrintYStart = verticalLineYBottomY + textLineHeight + 2;
        int xAxisValuePrintYStart2 = verticalLineYBottomY + ((textLineHeight + 2) * 2);

        int xAxisValuePrintY = xAxisValuePrintYStart;

        int lineX;
        int lineTopY = verticalLineYBottomY - 3;
        int lineBottomY = verticalLineYBottomY + 3;

        // draw values on x-axis

        lineX = startX;

        // Key k gets its tick at startX + k * incrX, the same x that the point loop below uses for
        // value k.
        for (Iterator i = keys.iterator(); i.hasNext();) {
            Object key = i.next();

            // draw a small line to mark value

            g.drawLine(lineX, lineTopY, lineX, lineBottomY);

            // Vertical grid lines are only drawn in the shared-axis layout.
            if (showGrid && ((weights == null) || showWeightAsSecondValue)) {
                g.setColor(Color.GRAY);
                // draw line accross whole diagram, to show grid

                // draw vertical grid line
                g.drawLine(lineX, lineTopY, lineX, verticalLineYTopY);

                g.setColor(defColor);
            }

            String incText = key.toString();

            drawText(incText, lineX - (metrics.stringWidth(incText) / 2), xAxisValuePrintY,
                    g, metrics);

            lineX += incrX;
            // Switches rows: the 1st, 3rd, 5th key go on the upper row and the 2nd, 4th on the
            // lower one.
            xAxisValuePrintY = (xAxisValuePrintY == xAxisValuePrintYStart ? xAxisValuePrintYStart2
                    : xAxisValuePrintYStart);
        }

        lineX = startX;
        // prevVertY keeps the y of the previous point so each segment can be drawn back to it.
        int prevVertY = 0;
        boolean firstTime = true;
        // draw boxes with values
        List valuesBelow = values;
        // Values are matched to key positions by index, so values and keys are expected to have
        // the same length.
        for (int i = 0; i < valuesBelow.size(); i++) {

            Number value = (Number) valuesBelow.get(i);
            String valueStr = valueFormat.format(value);
            String secondValueStr = null;

            // This needs a non-null weights list with one entry per value. A null entry only drops
            // the second label.
            if (showWeightAsSecondValue) {
                Number second = (Number) weights.get(i);

                if (second != null) {
                    secondValueStr = secondValuePrefix + secondValueFormat.format(second);
                }
            }

            prevVertY = currXEnd;
            currXEnd = valueToY(value, xResolution, weights, i, diagramHeight);

            // The first point has no incoming segment, so its label placement compares the point
            // with itself.
            if (firstTime) {
                firstTime = false;
                drawPointLabels(g, metrics, valueStr, secondValueStr, lineX, currXEnd, currXEnd,
                        width, height);
            }
            else {
                int prevX = lineX;
                int prevY = prevVertY;
                lineX += incrX;

                if (logger.isDebugEnabled()) {
                    logger.debug("Drawing line from (" + prevX + "," + prevY + ") to (" + lineX
                            + "," + currXEnd + ")");
                }
                // Connects the previous point to this one, one column further right.
                g.drawLine(prevX, prevY, lineX, currXEnd);

                drawPointLabels(g, metrics, valueStr, secondValueStr, lineX, currXEnd, prevY,
                        width, height);
            }

        }

        // Reports that the full given height was used.
        return size.height;
    }

    @Override
    public String toString() {
        return "Horizontale Fieberkurve";
    }

    /**
     * Draws one tick, its optional grey grid line and its label at the y of curVal, then returns
     * curVal plus increment. Here yResolution receives the pixels-per-unit scale and labelWidth
     * receives diagramHeight; the parameter hides the field of the same name.
     */
    private double drawYAxisValue(double curVal, double yResolution, int labelWidth, Graphics2D g,
            int tickStartX, int tickEndX, int toVerticalLineX, Color defColor, FontMetrics metrics,
            double increment) {

        String curLabelText;

        int currStartYForX = valueToY(curVal, yResolution, null, 0, labelWidth);

        g.drawLine(tickStartX, currStartYForX, tickEndX, currStartYForX);

        if (showGrid) {
            g.setColor(Color.GRAY);
            // draw line accross whole diagram, to show grid

            // draw horizontal grid line
            g.drawLine(tickEndX, currStartYForX, toVerticalLineX, currStartYForX);

            g.setColor(defColor);
        }

        curLabelText = valueFormat.format(curVal);

        drawText(curLabelText, tickStartX - metrics.stringWidth(curLabelText) - 5, currStartYForX, g,
                metrics);

        curVal += increment;

        if (logger.isDebugEnabled()) {
            logger.debug("Drawing y-axis value for " + curLabelText + " at y-value "
                    + currStartYForX);
        }

        return curVal;
    }

    /**
     * Maps a value to a pixel y. Its labelWidth parameter carries the plot height, not the field.
     */
    private int valueToY(Number valNum, double yResolution, List weights, int entryIdx,
            int labelWidth) {
        double val = valNum.doubleValue();
        // With weights not shown as a second value, the scale is chosen so that a value equal to
        // its weight lands at the bottom, height - 40. For example, with minValY 0, weight 2 and a
        // 200 px plot, the value 1 lands at y 120. Here larger values are drawn lower, since no
        // flip is applied.
        if ((weights != null) && (!showWeightAsSecondValue)) {
            double secondValue = ((Number) weights.get(entryIdx)).doubleValue();
            double diff = secondValue - minValY;
            yResolution = labelWidth / diff;
        }
        int syY = (int) ((val - minValY) * yResolution);
        // On the shared axis the scaled distance is measured up from the bottom. The reversed
        // orientation first negates it, because there minValY is the largest value.
        if (weights == null || showWeightAsSecondValue) {
            if (zeroInUpperLeft) {
                syY = -syY;
            }
            syY = labelWidth - syY;
        }
        // 20 is the top margin. For example, minValY 0, maxValY 10, a 200 px plot and the value 5
        // give 200 - 100 + 20 = 120.
        return syY + 20;

    }

    /**
     * prevX and prevY are the point being labelled, and startY is the previous point's y. The
     * value label is centred over the point, and the optional second label goes one text line
     * below it.
     */
    private void drawPointLabels(Graphics2D g, FontMetrics metrics, String valueStr,
            String secondValueStr, int prevX, int prevY, int startY, int graphW, int graphH) {

        // Nothing is drawn, not even the marker, when value printing is off.
        if (!printValues || (valueStr == null)) {
            return;
        }

        int textHeight = metrics.getHeight();
        int y;
        int yOffset = 0;

        // give some space, if second value is set
        if (secondValueStr != null) {
            yOffset += textHeight;
        }

        // Labels go on the side away from the incoming segment. With a text height of 12 and a
        // point at y 100, a single label goes at 94. If the previous point lies above it, for
        // example at 50, the label goes at 118. With a second label the first line sits at 82, or
        // at 112 when the previous point is above.
        if (secondValueStr == null) {
            y = textHeight / 2;

            if (startY < prevY) {
                y *= -3;
            }

        }
        else {
            y = textHeight * 3 / 2;

            if (startY < prevY) {
                y -= textHeight * 5 / 2;

            }
        }

        int height = textHeight + 2;
        int widthX = metrics.stringWidth(valueStr);
        int widthX2 = widthX / 2;

        widthX += 2;

        int wX = 0;

        if (secondValueStr != null) {
            wX = metrics.stringWidth(secondValueStr);
        }

        int wX2 = wX / 2;

        wX += 2;

        // Labels stay right of the value-axis column and at least 20 px plus their width from the
        // right edge.
        int labelXOrig = Math.max(labelWidth, prevX - wX2);

        int labelX = Math.min(labelXOrig, graphW - 10 - 10 - wX);

        // The top limit is 20 px plus one line. The second line stays within 45 px of the bottom.
        int labelYOrig = Math.max(20 + height, prevY - y);

        int labelY = Math.min(labelYOrig + yOffset, graphH - 40 - 5);
        // When the second line is pushed up by the bottom limit, the first line moves with it to
        // stay one line above.
        int labelXIntFirst = Math.min(labelYOrig, labelY - yOffset);

        int labelXOrig2 = Math.max(labelWidth, prevX - widthX2);

        int labelXInt = Math.min(labelXOrig2, graphW - 10 - 10 - widthX);

        // The point marker is a 6×6 square centred on the point.
        int lineXStart = prevX - 3;

        // draw small surrounding rectangle
        g.drawRect(lineXStart, prevY - 3, 6, 6);

        drawText(valueStr, labelXInt, labelXIntFirst, g, metrics);

        if (secondValueStr != null) {
            drawText(secondValueStr, labelX, labelY, g, metrics);
        }
    }

}
