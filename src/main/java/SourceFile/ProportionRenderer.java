/*
 * Histogram that places two series side by side, with each bar half as wide as usual.
 * drawSecondaryFork draws the second series itself against a scale taken from both series. It sets
 * secondaryPass so that drawBar shifts those bars right by the half width, and briefly replaces
 * the primary line color with the secondary one so that drawBars uses it. Afterwards it hands over
 * to HistogramChart.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

public final class ProportionRenderer extends HistogramChart {

    private boolean secondaryPass;

    public ProportionRenderer(TypedProperties set) {
        super(set);
    }

    // bars are drawn at half width; the secondary series is shifted by that half
    @Override
    public final void drawBar(Graphics2D g, Rectangle bounds, int plotWidth, int plotHeight, double barSpacing, int barWidth, int value, int xOffset, int baseline, int index, String label, String secondaryLabel, int groupSize, Color color, boolean flag) {
        // Integer halving: a width of 21 gives bars 10 wide and a 10 pixel shift for the second
        // series.
        int halfWidth = barWidth / 2;
        if(secondaryPass) xOffset += halfWidth;
        super.drawBar(g, bounds, plotWidth, plotHeight, barSpacing, halfWidth, value, xOffset, baseline, index, label, null, groupSize, color, flag);
    }

    @Override
    public final int drawSecondaryFork(Graphics2D g, Rectangle bounds, StatisticsBase dataseries, StatisticsBase dataseries1, int i, int plotHeight, int barWidth, double axis, int groupSize, boolean axisCrossed, boolean plotInverted, MailRecipientData visibility) {
        // Without both series nothing is drawn here.
        if(dataseries1 == null || dataseries == null) return bounds.y + i + plotHeight + barWidth;
        secondaryPass = true;
        Number numVisibility = computeAverage(dataseries, dataseries1);
        int cScale = dataseries.getValues().size();
        Color orientation = settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR);
        settings.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, settings.getColor(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR));
        // Checks whether the scale value, written as text, fits in the axis width less 4 pixels;
        // drawBars receives the result.
        boolean flag2 = g.getFontMetrics().stringWidth("" + numVisibility) <= axis - 4D;
        drawBars(g, bounds, dataseries1.getValues(), null, i, plotHeight, numVisibility, cScale, axis, axisCrossed, flag2, settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR), visibility);
        // Restores the primary color, so the super call and later charts draw the first series in
        // its own color.
        settings.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, orientation);
        i = super.drawSecondaryFork(g, bounds, dataseries, dataseries1, i, plotHeight, barWidth, axis, groupSize, axisCrossed, plotInverted, visibility);
        secondaryPass = false;
        return i;
    }

    @Override
    public final Number computeAverage(StatisticsBase dataseries, StatisticsBase dataseries1) {
        Vector dataList = new Vector();
        if(dataseries != null) dataList.addAll(dataseries.getValues());
        if(dataseries1 != null) dataList.addAll(dataseries1.getValues());
        // Both series' values go to HistogramPainter.maxValue in one list, so the two series are
        // drawn against one scale value.
        return HistogramPainter.maxValue(dataList);
    }

}
