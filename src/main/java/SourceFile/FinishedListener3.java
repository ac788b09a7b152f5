/*
 * Callback contract with a single method, called when some work has finished.
 */
package SourceFile;

public interface FinishedListener3 {
	public void onFinished();
}
