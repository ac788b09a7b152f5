/*
 * Secondary data source for the histogram. It borrows weights and keys from the owning panel's
 * summary row and builds a series from fields of the question; the deviation, extremes, count,
 * mean and object are fixed at zero or null, and the scale at 1.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

final class HistogramValueSource extends StatisticsBase {

	private HistogramPanel owner;

	private Question4 item;

	HistogramValueSource(HistogramPanel owner, Question4 item) {

		super();

		this.owner = owner;

		this.item = item;

	}

	/**
	 * @see StatisticsBase#getWeights()
	 */
	@Override
	public final List getWeights() {

		// Reads owner.summary on each call, so it sees the summary the panel holds at that moment.
		return owner.summary.rowValues;

	}

	/**
	 * @see StatisticsBase#getDeviation()
	 */
	@Override
	public final double getDeviation() {
		return 0;
	}

	/**
	 * @see StatisticsBase#getMaximum()
	 */
	@Override
	public final int getMaximum() {
		return 0;
	}

	/**
	 * @see StatisticsBase#getCount()
	 */
	@Override
	public final int getCount() {
		return 0;
	}

	/**
	 * @see StatisticsBase#getObject()
	 */
	@Override
	public final Object getObject() {
		return null;
	}

	/**
	 * @see StatisticsBase#getMean()
	 */
	@Override
	public final double getMean() {
		return 0;
	}

	/**
	 * @see StatisticsBase#getMinimum()
	 */
	@Override
	public final int getMinimum() {
		return 0;
	}

	/**
	 * @see StatisticsBase#getValues()
	 */
	@Override
	public final List getValues() {
		// A list as long as the summary's values, with every entry null.
		return Arrays.asList(new Integer[owner.summary.getValues().size()]);
	}

	/**
	 * @see StatisticsBase#getKeys()
	 */
	@Override
	public final List getKeys() {
		return owner.summary.getKeys();
	}

	/**
	 * @see StatisticsBase#getSeries()
	 */
	@Override
	public final double[] getSeries() {

		// Non-numeric questions get three zeros. Numeric paired questions get two values (label
		// width, label height); unpaired ones get three (weight, lower bound, upper bound).
		if (item.numeric) {

			if (owner.summary.paired) {

				double[] paired = new double[] { item.labelWidth, item.labelHeight };

				return paired;

			}
			else {

				double[] unpaired = new double[] { item.weight, (item.numeric == false) ? 0.0F : item.lowerBound, (item.numeric == false) ? 0.0F : item.upperBound };

				return unpaired;

			}

		}

		return new double[] { 0, 0, 0 };

	}

	/**
	 * @see StatisticsBase#getScale()
	 */
	@Override
	public final double getScale() {
		return 1;
	}

}
