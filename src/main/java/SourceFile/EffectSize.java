package SourceFile;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Effect size is an estimate of association, between one vector of nominal or
 * numberic data and another vector of nominal independent variable that labels
 * the data. A high effect size in a contingency table helps us answer the
 * question, how much do any two variables depend on one another?
 */
public final class EffectSize {
	// ====================================================================================
	// Statics
	// ====================================================================================
	public static final NumberFormat format = new DecimalFormat("#.###");

	// =========================================================================================
	// Instance data
	// =========================================================================================
	public double value;
	/**
	 * The constructor does not set this; it stays null until a caller assigns it.
	 */
	public String label;

	// =========================================================================================
	// Constructor
	// =========================================================================================
	public EffectSize(double value) {
		// ContingencyTable stores phi for 2x2 tables and sqrt(chi2 / (N * (k - 1))) for larger
		// ones here. Zero means no association was measured.
		this.value = value;
	}
}
