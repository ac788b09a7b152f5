package SourceFile;

/**
 * Callback used after user-driven changes, such as slider moves or the editor actions.
 */
public interface Refreshable {

	void refresh7();
}
