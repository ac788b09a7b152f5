package SourceFile;

/**
 * Callback used after user-driven changes, such as slider moves or the editor actions.
 */
public interface Refreshable {

	void refresh7();

	/** Same notification as refresh7. */
	default void refresh() {
		refresh7();
	}

	/** Same notification as refresh7. */
	default void refreshContent() {
		refresh7();
	}

	/** Same notification as refresh7. */
	default void valueChanged() {
		refresh7();
	}
}
