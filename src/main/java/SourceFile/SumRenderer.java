/*
 * Histogram that adds a second series on top of the first, drawn as one bar of their summed values
 * per position. drawSecondaryFork draws the sums in the secondary line color, then hands over to
 * HistogramChart. computeAverage takes the scale from the sums, so the totals fit. The sums are
 * computed on first need and kept for the life of the renderer.
 */
package SourceFile;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

public final class SumRenderer extends HistogramChart {

	private Vector summedValues;

	public SumRenderer(TypedProperties set) {
		super(set);
	}

	@Override
	public final int drawSecondaryFork(Graphics2D g, Rectangle bounds,
			StatisticsBase dataseries, StatisticsBase dataseries1, int i,
			int plotHeight, int barWidth, double axis, int groupSize,
			boolean axisCrossed, boolean plotInverted, MailRecipientData visibility) {
		if (dataseries1 == null || dataseries == null) {
			// Without both series nothing is summed or drawn.
			return bounds.y + i + plotHeight + barWidth;
		}
		Number numVisibility = computeAverage(dataseries, dataseries1);
		int cScale = dataseries.getValues().size();
		// Sums already computed, for example by computeAverage, are reused and not rebuilt.
		if(summedValues == null) sumValues(dataseries, dataseries1);
		drawBars(g, bounds, summedValues, null, i, plotHeight,
					numVisibility, cScale, axis, axisCrossed, false,
					settings.getColor(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR), visibility);

		return super.drawSecondaryFork(g, bounds, dataseries, dataseries1, i,
				plotHeight, barWidth, axis, groupSize, axisCrossed, plotInverted, visibility);
	}

	private void sumValues(StatisticsBase dataseries, StatisticsBase dataseries1) {
		List values1 = dataseries.getValues();
		List values2 = dataseries1.getValues();
		summedValues = new Vector(dataseries1.getValues().size());
		for (int i = 0; i < values1.size(); i++) {
			// Element-wise sum, e.g. [2,3] and [1,4] give [3,7]; the second list must be at least
			// as long as the first.
			int sum = ((Number) values1.get(i)).intValue()
					+ ((Number) values2.get(i)).intValue();
			summedValues.add(Integer.valueOf(sum));
		}
	}

	@Override
	public final Number computeAverage(StatisticsBase dataseries,
			StatisticsBase dataseries1) {
		Number maxVisibility;
		if (dataseries1 == null) {
			// With one series, the scale comes from its values alone.
			maxVisibility = HistogramPainter.maxValue(dataseries.getValues());
		} else {
			if(summedValues == null) sumValues(dataseries, dataseries1);
			// With two series, the summed values set the scale, so the tallest combined bar fits.
			maxVisibility = HistogramPainter.maxValue(summedValues);
		}

		return maxVisibility;
	}
}
