package SourceFile;

/**
 *  An item that can create a text description.
 */

public interface Describable {
	/**
	 * Returns a text description of this item.
	 */
	String describe();

	/** The text, as returned by describe. */
	default String getDescription() {
		return describe();
	}
}
