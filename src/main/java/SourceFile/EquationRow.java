/*
 * One row of a GaussSolver's linear system, holding the coefficients followed by the right-hand
 * side, so each loop runs from index 0 through solver.size inclusive, which is size + 1 entries.
 */
package SourceFile;

import java.text.DecimalFormat;

final class EquationRow {

	double[] coefficients;
	private GaussSolver solver;

	public EquationRow(GaussSolver solver, double[] coeff) {
		this.solver = solver;
		this.coefficients = coeff;
	}

	/**
	 * Changes the wrapped array in place, which is also the array the caller handed to the solver.
	 */
	public final void scale(double d) {
		for (int i = 0; i <= this.solver.size; ++i) {
			this.coefficients[i] *= d;
		}
	}

	/**
	 * The solver passes minus this row's entry in the pivot column as f, which sets that entry to
	 * zero.
	 */
	public final void addMultiple(EquationRow other, double f) {
		for (int i = 0; i <= this.solver.size; ++i) {
			this.coefficients[i] += f * other.coefficients[i];
		}
	}

	public final void debugPrint() {
		String out = "";
		for (int i = 0; i <= this.solver.size; ++i) {
			// Uses the solver's per-thread formatter, so every row prints with five decimals.
			out = out + ((DecimalFormat) GaussSolver.formatter.get()).format(this.coefficients[i]) + " ";
		}
		GaussSolver.log.debug(out);
	}
}
