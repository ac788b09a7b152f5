/*
 * Declares a callback with a single no-argument, no-result run method.
 */
package SourceFile;

public interface Callback3 {

	public void run();
	
}
