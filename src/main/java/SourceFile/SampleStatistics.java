/*
 * Serves a fixed five-point sample distribution as a StatisticsBase, with scale points 1 to 5 and
 * one of two hard-coded frequency sets chosen by flag. All figures are worked out once in the
 * constructor through FormatHelper, and the getters only return the stored values.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

final class SampleStatistics extends StatisticsBase {
	private final List labels = Arrays.asList("1", "2", "3", "4", "5");
	private final List numbers = Arrays.asList(1, 2, 3, 4, 5);
	private final List weights;
	private Object tag;
	private double firstStat;
	private double secondStat;
	private double[] statValues;

	public SampleStatistics(boolean flag, boolean withQuartiles) {
		// The first frequency set adds up to 24 responses (4+7+9+3+1) and the second to 35
		// (3+2+12+16+2).
		if (flag)
			weights = Arrays.asList(4, 7, 9, 3, 1);
		else
			weights = Arrays.asList(3, 2, 12, 16, 2);
		firstStat = FormatHelper.weightedAverage(numbers, weights);
		secondStat = FormatHelper.weightedStandardDeviation(numbers, weights);
		tag = FormatHelper.weightedMedianItem(labels, weights);
		if (withQuartiles) {
			statValues = new double[] {
					FormatHelper.weightedMedian(numbers, weights),
					FormatHelper.weightedLowerQuartile(numbers, weights),
					FormatHelper.weightedUpperQuartile(numbers, weights) };
		} else {
			// Without quartiles the series holds the mean and the deviation, so getSeries returns
			// three values or two.
			statValues = (new double[] { firstStat, secondStat });
		}
	}

	@Override
	public final List getKeys() {
		return labels;
	}

	/**
	 * getValues hands out the frequency list, while getWeights returns the scale points 1 to 5.
	 */
	@Override
	public final List getValues() {
		return weights;
	}

	@Override
	public final List getWeights() {
		return numbers;
	}

	@Override
	public final double getMean() {
		return firstStat;
	}

	@Override
	public final double getDeviation() {
		return secondStat;
	}

	@Override
	public final int getCount() {
		return 1;
	}

	@Override
	public final Object getObject() {
		return tag;
	}

	@Override
	public final int getMinimum() {
		// The minimum and maximum read the two ends of numbers, giving 1 and 5.
		return (Integer) numbers.get(0);
	}

	@Override
	public final int getMaximum() {
		return (Integer) numbers.get(numbers.size() - 1);
	}

	@Override
	public final double getScale() {
		return 1.0D;
	}

	@Override
	public final boolean isSpecial() {
		return true;
	}

	@Override
	public final int getOffset() {
		return 7;
	}

	@Override
	public final double[] getSeries() {
		return statValues;
	}
}
