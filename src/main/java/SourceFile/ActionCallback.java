/*
 * Callback with a single parameterless action, run through execute.
 */
package SourceFile;

public interface ActionCallback
{
	void execute();
}
