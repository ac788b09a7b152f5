/*
 * Holds a correlation coefficient and sorts its absolute value into a strength band once, in the
 * constructor. The p-value field is left for the caller to set. It is then read through getPValue.
 * describe builds its text the first time it is called and keeps it.
 */
package SourceFile;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Correlation coefficient r with its strength category and p-value.
 */
public class Correlation {

	// =======================================================================
	// STATICS
	// =======================================================================
	private static final NumberFormat format = new DecimalFormat("#.###");

	// =======================================================================
	// DATA MEMBERS
	// =======================================================================
	public double r;
	public PValue pValue;
	private double absR;
	private String text;
	/**
	 * Stays 0.0 when no band matches, which happens when |r| is 0 or above 1.
	 */
	public double strength = 0.0D;

	// =======================================================================
	// CONSTRUCTOR
	// =======================================================================
	public Correlation(double r) {
		this.r = r;
		absR = Math.abs(r);
		// Bands are checked from strongest to weakest. Each band excludes its lower bound and
		// includes its upper bound. For example, r = -0.75 gives absR 0.75, which fails
		// isVeryStrong but passes isStrong, so strength becomes 0.8.
		if (isVeryStrong())
			strength = 1.0D;
		else if (isStrong())
			strength = 0.80000000000000004D;
		else if (isModerate())
			strength = 0.59999999999999998D;
		else if (isWeak())
			strength = 0.40000000000000002D;
		else if (isNegligible())
			strength = 0.20000000000000001D;
	}

	/**
	 * Text is cached in the first call, and r does not change that cache afterwards.
	 */
	public final String describe() {
		if (text == null)
			text = "r = " + format.format(r);
		return text;
	}

	/**
	 * True for |r| equal to 0 or above 1. These are the same values that leave strength at 0.0.
	 */
	public final boolean isInvalid() {
		if (absR != 0.0D && !(absR > 1.0D))
			return false;
		else
			return true;
	}

	public final boolean isNegligible() {
		if (absR <= 0.20000000000000001D && absR > 0.0D)
			return true;
		else
			return false;
	}

	public final boolean isWeak() {
		if (absR <= 0.5D && absR > 0.20000000000000001D)
			return true;
		else
			return false;
	}

	public final boolean isModerate() {
		if (absR <= 0.69999999999999996D && absR > 0.5D)
			return true;
		else
			return false;
	}

	public final boolean isStrong() {
		if (absR <= 0.90000000000000002D && absR > 0.69999999999999996D)
			return true;
		else
			return false;
	}

	public final boolean isVeryStrong() {
		if (absR <= 1.0D && absR > 0.90000000000000002D)
			return true;
		else
			return false;
	}

	public final double getPValue() {
		return pValue.p;
	}

}
