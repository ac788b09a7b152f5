/*
 * Refreshes the main screen's mode label after the mode dialog submits.
 */
package SourceFile;

final class ModeUpdateListener implements Refreshable2
{
	private AbstractMainScreenPanel panel;

	ModeUpdateListener(AbstractMainScreenPanel p)
	{
		this.panel=p;
	}
	public final void refresh()
	{
		panel.updateModeLabel();
	}
}
