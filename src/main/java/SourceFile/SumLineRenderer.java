/*
 * Histogram chart that always uses a secondary series and draws its bars before the primary
 * drawing, with the secondary line color, then delegates to the parent's drawSecondaryFork. When
 * either series is missing it draws nothing and only returns the y position below the chart.
 * computeAverage returns the maximum of the secondary values when a secondary series exists, and
 * of the primary values otherwise.
 */
package SourceFile;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Histogram chart that also draws the secondary series.
 */
public final class SumLineRenderer extends HistogramChart {

	public SumLineRenderer(TypedProperties settings) {
		super(settings);
	}

	@Override
	public final boolean useSecondaryList() {
		return true;
	}

	/**
	 * The secondary bars are drawn first, so that they stay in the background
	 * and do not cover the primary bars.
	 */
	@Override
	public final int drawSecondaryFork(Graphics2D g, Rectangle labelRect, StatisticsBase primaryList, StatisticsBase secondaryList, int renderWidth, int chartHeight, int vGap, double beta,
			int chartColumnWidth, boolean plausiRendering, boolean chartTypeHistogram, MailRecipientData ticks) {
		// The early return gives the y just below the chart: labelRect.y + renderWidth +
		// chartHeight + vGap.
		if (secondaryList != null && primaryList != null) {
			Number primaryAverage = computeAverage(primaryList, secondaryList);
			// The number of primary values is passed as the row height, so both series are laid
			// out on the same rows.
			int rowheight = primaryList.getValues().size();
			// The value passed as the average is the maximum from computeAverage, so the secondary
			// bars are scaled to the secondary series' largest value.
			drawBars(g, labelRect, secondaryList.getValues(), null, renderWidth, chartHeight,
					primaryAverage, rowheight, beta, plausiRendering, false, 
					settings.getColor(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR), ticks);
			return super.drawSecondaryFork(g, labelRect, primaryList, secondaryList, renderWidth, chartHeight, vGap, beta, chartColumnWidth, plausiRendering, chartTypeHistogram, ticks);
		}
		return labelRect.y + renderWidth + chartHeight + vGap;
	}

	@Override
	public final Number computeAverage(StatisticsBase primaryList, StatisticsBase secondaryList) {
		Number primaryAverage;

		// With no secondary series the maximum falls back to the primary values.
		if (secondaryList == null) {
			primaryAverage = HistogramPainter.maxValue(primaryList.getValues());
		} else {
			primaryAverage = HistogramPainter.maxValue(secondaryList.getValues());
		}
		return primaryAverage;
	}

}
