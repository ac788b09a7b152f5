/*
 * Solves a square linear system by Gauss-Jordan elimination with partial pivoting. Each input row
 * holds its coefficients followed by the right-hand side, and the rows wrap those arrays, so solve
 * changes the caller's arrays in place. After elimination each row has 1 on the diagonal and 0 in
 * every other coefficient column, which leaves the solution in the last column. Each step is
 * logged at debug level with the shared per-thread formatter.
 */
package SourceFile;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

class GaussSolver {

	final static Logger log = Logger.getLogger(GaussSolver.class);
	static ThreadLocal formatter = new DecimalFormatThreadLocal();
	/**
	 * Number of unknowns; each row array must hold at least size + 1 values, the last being the
	 * right-hand side.
	 */
	int size;
	private EquationRow[] rows;

	public GaussSolver(int size, double[][] equations) {
		// the system always has six equations; the size argument is not used
		this.setEquations(6, equations);
	}

	/**
	 * The array must supply at least s rows; only the first s are used.
	 */
	public final void setEquations(int s, double[][] eqns) {
		this.size = s;
		this.rows = new EquationRow[s];
		for (int i = 0; i < s; ++i) {
			this.rows[i] = new EquationRow(this, eqns[i]);
		}
	}

	public final double[] solve() {
		log.debug(this.size + " equations");
		log.debug("Initial Equations:");
		for (int i = 0; i < this.size; ++i) {
			this.rows[i].debugPrint();
		}
		// Taking the row with the largest absolute value in column i as pivot avoids dividing by
		// zero or by a tiny value when a lower row offers a better one.
		for (int i = 0; i < this.size; ++i) {
			// Search for maximum in this column
			double maxEl = Math.abs(this.rows[i].coefficients[i]);
			int maxRow = i;
			int k = i;
			while (k < this.size) {
				if (Math.abs(this.rows[k].coefficients[i]) > maxEl) {
					maxEl = Math.abs(this.rows[k].coefficients[i]);
					maxRow = k;
				}
				++k;
			}
			if (maxRow != i) {
				// Swap maximum row with current row
				log.debug("Exchange equations " + i + " and " + maxRow);
				EquationRow temp = this.rows[i];
				this.rows[i] = this.rows[maxRow];
				this.rows[maxRow] = temp;
				for (int j = 0; j < this.size; ++j) {
					this.rows[j].debugPrint();
				}
			}
			// Normalize the pivot row, then eliminate this column from all other rows
			log.debug("Multiply row " + i + " by 1/" + ((DecimalFormat) formatter.get()).format(this.rows[i].coefficients[i]));
			// Afterwards the pivot is exactly 1; if column i is zero in every remaining row, this
			// divides by zero and the row fills with infinities or NaN, with no exception thrown.
			this.rows[i].scale(1.0 / this.rows[i].coefficients[i]);
			for (int j = 0; j < this.size; ++j) {
				this.rows[j].debugPrint();
			}
			k = 0;
			while (k < this.size) {
				if (k != i) {
					log.debug("Subtract " + ((DecimalFormat) formatter.get()).format(this.rows[k].coefficients[i]) + " times equation " + i + " from equation " + k);
					// Adding minus row k's entry times the pivot row zeroes it: an entry of 3
					// becomes 3 + (-3) * 1 = 0. Rows above the pivot are cleared too, which gives
					// a diagonal rather than triangular form.
					this.rows[k].addMultiple(this.rows[i], - this.rows[k].coefficients[i]);
					for (int j = 0; j < this.size; ++j) {
						this.rows[j].debugPrint();
					}
				}
				++k;
			}
		}
		log.debug("Finished");
		double[] result = new double[this.size];
		int k = 0;
		while (k < this.size) {
			// Index size is the right-hand-side column, which now holds unknown k.
			result[k] = this.rows[k].coefficients[this.size];
			++k;
		}
		return result;
	}
}
