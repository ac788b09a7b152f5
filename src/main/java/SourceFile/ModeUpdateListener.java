package SourceFile;

final class ModeUpdateListener implements Refreshable2
{
	private AbstractMainScreenPanel p;

	ModeUpdateListener(AbstractMainScreenPanel p)
	{
		this.p=p;
	}
	/**
	 * Called by the mode dialog. It refreshes only the mode label.
	 */
	public final void refresh()
	{
		p.updateModeLabel();
	}
}
