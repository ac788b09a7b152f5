package SourceFile;

final class ProjectNameUpdater implements Refreshable2
{
	 private AbstractMainScreenPanel p;
	 
	 ProjectNameUpdater(AbstractMainScreenPanel p)
	 {
		 this.p=p;
	 }
	 
	/**
	 * Called by the rename dialog. It re-reads both the project name and the area name.
	 */
	public final void refresh()
	{
		p.updateProjectNameLabels();
	}

}
