package SourceFile;

/**
 * Something that can be updated.
 */
public interface Updatable {

	/**
	 * Update the component.
	 */
	void update();

}
