/*
 * Receives the five display settings each time ViewMenu reports them.
 */
package SourceFile;

public interface ViewOptionsListener
{
	public void onOptionsChanged(boolean showReference, boolean showN, boolean showNz, boolean showPercent, boolean meanStd);
}
