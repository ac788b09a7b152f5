package SourceFile;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * ContingencyTable abstracts a two-way cross-tabulation so that applications can
 * deal with a simple, common-sense interface. Contingency table acts like a
 * two-dimensional table with rows and columns except that the labels can be any
 * object type rather than just an integer index.
 */
public final class ContingencyTable {
	/**
	 * observed[r][c] is indexed by the positions of the labels in rowLabels and colLabels, not by
	 * the labels themselves.
	 */
	private int[][] observed;
	private List<Object> rowLabels, colLabels;
	private EffectSize cachedEffect = null;
	private int[] rowTotals, colTotals;
	/**
	 * The value -1 marks "not computed yet" for the total and the statistic. Real totals and
	 * chi-square sums are never negative.
	 */
	private int grandTotal = -1;
	private double statistic = -1;
	private double[][] cellChiSquares; // Cached chi-square values to save having to recompute them.
	private PValue cachedPValue = null;

	// ============================================================================================
	// Constructor
	// ============================================================================================
	public ContingencyTable(int missingData, List rowLabels, List colLabels,
			List rowAnswers, List colAnswers) {
		this.rowLabels = rowLabels;
		this.colLabels = colLabels;

		int rows = rowLabels.size();
		int cols = colLabels.size();
		rowTotals = new int[rows];
		// -1 is the uncomputed marker for each total. Totals are sums of non-negative counts, so
		// they can never be -1.
		Arrays.fill(rowTotals, -1);
		colTotals = new int[cols];
		Arrays.fill(colTotals, -1);
		// The answers are 1-based codes. Each must lie in 1..rows or 1..cols unless it equals
		// missingData; otherwise buildCounts throws ArrayIndexOutOfBoundsException.
		observed = buildCounts(missingData, rows, cols, rowAnswers, colAnswers);
		this.cellChiSquares = new double[rows][cols];
		for (double[] cellChiSquare : cellChiSquares)
			Arrays.fill(cellChiSquare, -1); // Fill with impossible chi2 values to indicate no value has been stored yet.
	}

	// ============================================================================================
	// Public methods
	// ============================================================================================
	/**
	 * Cell count is the number at row, col. To test if a contingency table cell
	 * shows that the row is predictive of the col, use cellPValue instead.
	 *
	 * @param row
	 *            Row label
	 * @param col
	 *            Column label
	 * @return the observed count in the cell
	 */
	public final int observedCount(Object row, Object col) {
		// A label absent from its list gives index -1, and the array access then throws
		// ArrayIndexOutOfBoundsException.
		int rowLabelIndex = rowLabels.indexOf(row);
		int colLabelIndex = colLabels.indexOf(col);
		return observed[rowLabelIndex][colLabelIndex];
	}

	/**
	 * Cell p is the p-value of the cell's chi-square contribution, looked up
	 * with one degree of freedom.
	 *
	 * @param row
	 *            Row label
	 * @param col
	 *            Column label
	 * @return the cell's p-value
	 */
	public final PValue cellPValue(Object row, Object col) {
		double stat = cellChiSquare(row, col);
		return ChiSquareTable.lookupPValue(stat, 1);
	}

	/**
	 * Effect size computed from the table's chi-square statistic; cached after
	 * the first call.
	 */
	public final EffectSize effectSize() {
		if (cachedEffect == null) {
			// The statistic is computed once. In a 2x2 table, any observed cell below 5 forces it
			// to 0, which yields an effect size of 0.
			if (statistic == -1) {
				if (isTwoByTwo()) {
					int min = Integer.MAX_VALUE;
					for (Iterator iterator = colLabels.iterator(); iterator
							.hasNext();) {
						Object col = iterator.next();
						for (Iterator rowIt = rowLabels.iterator(); rowIt
								.hasNext();) {
							Object row = rowIt.next();
							int count = observedCount(row, col);
							if (count < min)
								min = count;
						}
					}
					if (min < 5) {
						statistic = 0;
					} else {
						statistic = twoByTwoChiSquare();
					}
				} else {
					statistic = twoByScalarChiSquare();
				}
			}
			double stat = statistic;
			if (isTwoByTwo()) {
				double effect = 0;
				if (stat > 0)
					effect = Math.sqrt(stat / grandTotal());
				cachedEffect = new EffectSize(effect);

			} else {
				int minDim = Math.min(rowLabels.size(), colLabels.size());
				double effect = 0;
				if (stat > 0)
					effect = Math.sqrt(stat / (grandTotal() * (minDim - 1)));
				cachedEffect = new EffectSize(effect);
			}
		}
		return cachedEffect;
	}

	/**
	 * Checks how many cells have an expected count below 5.
	 *
	 * @return true if fewer than 20% of all cells have an expected count
	 *         below 5.
	 */
	public final boolean hasSparseCells() {
		int sparse = 0;
		for (int row = 0; row < observed.length; row++) {
			for (int col = 0; col < observed[row].length; col++) {
				double expected = expectedCount(rowLabels.get(row),
						colLabels.get(col));
				if (expected < 5)
					sparse++;
			}
		}
		// The limit is 20% of all cells. A 3x3 table gives 1.8, so at most one sparse cell still
		// returns true.
		if (sparse < rowLabels.size() * colLabels.size() * 0.2) {
			return true;
		} else {
			return false;
		}
	}

	private double twoByScalarChiSquare() {
		double sum = 0;
		for (Iterator iterator = rowLabels.iterator(); iterator.hasNext();) {
			Object row = iterator.next();
			for (Iterator colIt = colLabels.iterator(); colIt.hasNext();) {
				Object col = colIt.next();
				sum += cellChiSquare(row, col);
			}
		}
		return sum;
	}

	private double twoByTwoChiSquare() {
		int a = observed[0][0];
		int b = observed[0][1];
		int c = observed[1][0];
		int d = observed[1][1];
		double ad_bc = a * d - b * c;
		// Yates correction for small samples.
		if (grandTotal() < 40)
			ad_bc = Math.abs(ad_bc) - (grandTotal() / 2.0);
		double numerator = Math.pow(ad_bc, 2);
		double chiSquare = grandTotal() * numerator / ((double) (a + b) * (c + d) * (a + c) * (b + d));
		return chiSquare;
	}

	private boolean isTwoByTwo() {
		if (colLabels.size() == 2 && rowLabels.size() == 2)
			return true;
		else
			return false;
	}

	public final int rowTotal(Object rowLabel) {
		int rowIndex = rowLabels.indexOf(rowLabel);
		if (rowTotals[rowIndex] == -1) {
			int sum = 0;
			for (int col = 0; col < observed[rowIndex].length; col++) {
				sum += observed[rowIndex][col];
			}
			rowTotals[rowIndex] = sum;
		}
		return rowTotals[rowIndex];
	}

	public final int colTotal(Object col) {
		int colIndex = colLabels.indexOf(col);
		if (colTotals[colIndex] == -1) {
			int sum = 0;
			for (int[] element : observed) {
				sum += element[colIndex];
			}
			colTotals[colIndex] = sum;
		}
		return colTotals[colIndex];
	}

	public final int grandTotal() {
		if (grandTotal == -1) {
			int sum = 0;
			for (Iterator iterator = rowLabels.iterator(); iterator.hasNext();) {
				Object row = iterator.next();
				sum += rowTotal(row);
			}
			grandTotal = sum;
		}
		return grandTotal;
	}

	public final int rowCount() {
		return rowLabels.size();
	}

	public final int colCount() {
		return colLabels.size();
	}

	private double cellChiSquare(Object rowLabel, Object colLabel) {
		int rowIndex = rowLabels.indexOf(rowLabel);
		int colIndex = colLabels.indexOf(colLabel);
		// The value -1 marks an empty slot. An empty row or column makes expected 0, and 0/0 is
		// NaN, which never equals -1, so that cell is recomputed on every call.
		if (cellChiSquares[rowIndex][colIndex] == -1) {
			double stat = computeCellChiSquare(rowLabel, colLabel);
			cellChiSquares[rowIndex][colIndex] = stat;
		}
		return cellChiSquares[rowIndex][colIndex];
	}

	private double computeCellChiSquare(Object rowLabel, Object colLabel) {
		double expected = expectedCount(rowLabel, colLabel);
		double observed_expected = observedCount(rowLabel, colLabel) - expected;
		return Math.pow(observed_expected, 2) / expected;
	}

	private double expectedCount(Object row, Object col) {
		// For example, a row total of 30, a column total of 20 and a grand total of 100 give an
		// expected count of 6.0.
		return (double) (rowTotal(row) * colTotal(col)) / (double) grandTotal();
	}

	// ============================================================================================
	// Helper methods.
	// ============================================================================================
	private static int[][] buildCounts(int skip, int rows, int cols,
			List rowAnswers, List colAnswers) {
		int[][] counts = new int[rows][cols];
		// Answers are paired by position, so both lists must have the same length.
		if (rowAnswers.size() != colAnswers.size()) {
			throw new IllegalArgumentException("Impossible: rowAnswers.size: "
					+ rowAnswers.size() + " != " + colAnswers.size());
		} else {
			for (int index = 0, size = rowAnswers.size(); index < size; index++) {
				int row = ((Number) rowAnswers.get(index)).intValue();
				int col = ((Number) colAnswers.get(index)).intValue();
				// A pair is dropped when either answer equals the missing-data code. Each answer
				// must be a Number, or the cast throws ClassCastException.
				if ((row != skip) && (col != skip)) {
					counts[row - 1][col - 1]++; // -1 because answers count from 1.
				}
			}
		}
		return counts;
	}


}
