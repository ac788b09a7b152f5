package SourceFile;

/**
 * Kind of a <code>String</code> predicate.
 */
public interface StringPredicate {
	/**
	 * Evaluate the predicate.
	 *
	 * @param s The string to be evaluated.
	 * @return Whether the specified string is accepted.
	 */
	boolean accept(String s);
}
