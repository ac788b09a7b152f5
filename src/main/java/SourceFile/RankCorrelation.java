package SourceFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Spearman's rank correlation between two vectors of integer answers, with a
 * correction for ties.
 */
public final class RankCorrelation {
	/**
	 * @return the correlation, or null if the vectors are empty, of different
	 *         sizes, shorter than 3, or have identical ranks
	 */
	public final Correlation correlate(Vector xVector, Vector yVector) {
		if (xVector.isEmpty() || yVector.isEmpty()
				|| xVector.size() != yVector.size()) {
			return null;
		} else {
			if (xVector.size() < 3) {
				// Too few values for a rank correlation.
				return null;
			} else {
				// Sum of d2 is 0 when both rank vectors are identical.
				double sumD2 = 0;
				// Ranks come back in input order, so index i of both rank vectors refers to the
				// same pair.
				Vector xRanks = rankValues(xVector);
				Vector yRanks = rankValues(yVector);
				for (int index = 0; index < xVector.size(); index++) {
					// A value with no rank stays null and its pair is left out of the sum of d2.
					if (xRanks.get(index) == null || yRanks.get(index) == null)
						continue;
					double x = ((Double) xRanks.get(index)).doubleValue();
					double y = ((Double) yRanks.get(index)).doubleValue();
					sumD2 += Math.pow(x - y, 2);
				}
				if (sumD2 == 0) {
					return null;
				} else {
					double numerator = 6 * sumD2;
					int size = xVector.size();
					// The denominator is n(n^2 - 1). For example, n = 5 gives 120.
					double denominator = size * (Math.pow(size, 2) - 1);
					int correction = 0;
					HashMap xTied = countTies(xVector);
					HashMap yTied = countTies(yVector);
					for (Iterator iterator = xTied.keySet().iterator(); iterator
							.hasNext();) {
						String str = (String) iterator.next();
						int t = ((Integer) xTied.get(str)).intValue();
						// Each group of t tied values adds t^3 - t. For example, a value occurring
						// 3 times adds 24.
						if (t > 1)
							correction = (int) (correction + (Math.pow(t, 3) - t));
					}

					for (Iterator iterator = yTied.keySet().iterator(); iterator
							.hasNext();) {
						String str = (String) iterator.next();
						int t = ((Integer) yTied.get(str)).intValue();
						if (t > 1)
							correction = (int) (correction + (Math.pow(t, 3) - t));
					}

					// For example, n = 5, a sum of d2 of 4 and no ties give 1 - 24/120 = 0.8.
					double r = 1 - numerator / (denominator - correction / 2.0);
					Correlation corr = new Correlation(r);
					double df = size - 2;
					// This is the t statistic with n - 2 degrees of freedom. For example, r = 0.8
					// and n = 5 give 0.8 * 1.732 / 0.6 = 2.309.
					double t = (Math.abs(r) * Math.sqrt(df))
							/ Math.sqrt(1 - Math.pow(r, 2));
					corr.pValue = StatisticalTables.significance(t, (int) df);
					return corr;
				}
			}
		}
	}

	/**
	 * Rank values: replaces values with ranks 1..n for Spearman's R<p>
	 * Ties: gets a rank = sum of ranks they occupy divided by number of tied
	 * ranks<p>
	 * The values are copied and sorted ascending before ranking.
	 *
	 * @param values
	 *            integer values
	 * @return ranks in the order of the given values
	 */
	private static Vector rankValues(Vector values) {
		// Ranks are keyed by the decimal string of each value, the same keys countTies uses. The
		// values must be Integers, or the casts throw ClassCastException.
		HashMap ranksByValue = new HashMap(values.size());

		Vector sortedValues;
		sortedValues = new Vector(values.size());
		sortedValues.addAll(values);
		Collections.sort(sortedValues);
		// Starting at Integer.MIN_VALUE makes the first value open a new run. That first run has
		// zero items, so nothing is stored for it.
		int highestValueSoFar = Integer.MIN_VALUE;
		int numberOfItems = 0;
		int nextRank = 1;
		for (Iterator iterator = sortedValues.iterator(); iterator.hasNext();) {
			int scalar = ((Integer) iterator.next()).intValue();
			if (scalar > highestValueSoFar) {
				/*
				 * Item is higher than the items before it, therefore the tie
				 * of the items before it is ended.
				 */
				if (numberOfItems == 1) {
					/*
					 * This item has no tie. Give it the next integer rank.
					 */
					ranksByValue.put((new StringBuilder()).append(
							highestValueSoFar).toString(), (double) nextRank++);
				} else if (numberOfItems > 1) {
					/*
					 * This item has a tie. Average of the ranks = ranks it
					 * should occupy divided by number of items.
					 */
					double rank = nextRank;
					// Tied values share the mean of the ranks they occupy. For example, three
					// values at ranks 3, 4 and 5 each get 4.0.
					nextRank += numberOfItems;
					double ranks = 0;
					for (int index = 0; index < numberOfItems; index++) {
						ranks += rank + index;
					}

					double averageOfRanks = ranks / numberOfItems;
					ranksByValue.put((new StringBuilder()).append(
							highestValueSoFar).toString(), averageOfRanks);
				}
				highestValueSoFar = scalar;
				numberOfItems = 1;
			} else {
				if (scalar < highestValueSoFar)
					System.err
							.println("answer is less than highest answer so far");
				numberOfItems++;
			}
		}

		// The loop only closes a run when a larger value appears, so the last run is stored here.
		// It needs a non-empty vector; correlate checks for that first.
		int item = ((Integer) sortedValues.lastElement()).intValue();
		if (numberOfItems == 1) {
			ranksByValue.put((new StringBuilder()).append(item).toString(),
					(double) nextRank);
		} else {
			double rank = nextRank;
			double ranks = 0;
			for (int index = 0; index < numberOfItems; index++) {
				ranks += rank + index;
			}

			double averageOfRanks = ranks / numberOfItems;
			ranksByValue.put((new StringBuilder()).append(highestValueSoFar)
					.toString(), averageOfRanks);
		}
		Vector ranks = new Vector();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			Integer i = (Integer) iterator.next();
			Double r = (Double) ranksByValue.get(i.toString());
			// A missing rank is added as null; correlate skips such pairs.
			if (r == null) {
				System.err.println((new StringBuilder()).append(
						"no rank for answer ").append(i).toString());
			}
			ranks.add(r);
		}

		return ranks;
	}

	/**
	 * Counts how often each value occurs, keyed by the value's string form.
	 *
	 * @param values
	 *            - list that may contain duplicates
	 */
	private static HashMap countTies(Vector values) {
		// Every stored count is at least 1, and only counts above 1 add to the tie correction.
		HashMap counts = new HashMap();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			Integer i = (Integer) iterator.next();
			int count;
			if (counts.containsKey(i.toString()))
				count = ((Integer) counts.get(i.toString())).intValue() + 1;
			else
				count = 1;
			counts.put(i.toString(), Integer.valueOf(count));
		}

		return counts;
	}

}
