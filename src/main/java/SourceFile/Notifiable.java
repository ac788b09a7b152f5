/*
 * Callback interface with a single completion hook, onDone.
 */
package SourceFile;

public interface Notifiable {
	void onDone();
}
