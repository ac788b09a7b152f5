/*
 * Wraps a p-value with the significance level it falls under. An exact p gets alpha set to the
 * tightest of 0.001, 0.01 or 0.05 that it meets. A non-exact p becomes its own alpha. describe
 * builds text from the same thresholds once and caches it.
 */
package SourceFile;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A p-value, either exact or as the significance level it falls under.
 */
public class PValue {
	private static final NumberFormat format = new DecimalFormat("0.00##");

	public double p; // p-value

	public boolean exact = false;
	private String text;
	/**
	 * An exact p above 0.05 matches no level in the constructor and keeps this starting value.
	 */
	public double alpha = 500.0D;

	public PValue(double p, boolean exact) {
		this.p = p;
		this.exact = exact;
		if (!exact)
			alpha = p;
		else if (isBelow001())
			alpha = 0.001D;
		else if (isBelow01())
			alpha = 0.01D;
		else if (isBelow05())
			alpha = 0.050000000000000003D;
	}

	/** Significant at the 5% level. */
	public final boolean isSignificant() {
		return isBelow05();
	}

	/** Significant at the 1% level. */
	public final boolean isVerySignificant() {
		return isBelow01();
	}

	/** Significant at the 0.1% level. */
	public final boolean isHighlySignificant() {
		return isBelow001();
	}

	/**
	 * The bound is inclusive, so p = 0.05 counts as significant.
	 */
	public final boolean isBelow05() {
		if (p <= 0.05D)
			return true;
		else
			return false;
	}

	public final boolean isBelow01() {
		if (p <= 0.01D)
			return true;
		else
			return false;
	}

	public final boolean isBelow001() {
		if (p <= 0.001D)
			return true;
		else
			return false;
	}

	public final String describe() {
		if (text == null) {
			// Only compute the text once!
			StringBuilder builder = new StringBuilder();
			builder.append("p ");
			// For example, a non-exact p of 0.2 fails isBelow05 and prints "p > 0.05".
			if (exact)
				builder.append("= ").append(format.format(p));
			else if (isBelow05())
				builder.append("<= ").append(format.format(p));
			else
				builder.append("> ").append(format.format(0.05D));
			text = builder.toString();
		}
		return text;
	}

}
