/*
 * Refreshes the main screen's project and area name labels after the rename dialog submits.
 */
package SourceFile;

final class ProjectNameUpdater implements Refreshable2
{
	 private AbstractMainScreenPanel panel;
	 
	 ProjectNameUpdater(AbstractMainScreenPanel p)
	 {
		 this.panel=p;
	 }
	 
	public final void refresh()
	{
		panel.updateProjectNameLabels();
	}

}
