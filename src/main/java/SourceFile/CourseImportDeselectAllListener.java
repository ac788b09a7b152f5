/*
 * Button handler that unchecks every item the tab's getAllItems returns. It then repaints, since
 * the model changes only its set and notifies nothing.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CourseImportDeselectAllListener implements ActionListener
{
	private CourseImportDialog dialog;

	CourseImportDeselectAllListener(CourseImportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		dialog.tab.deselectAllMatching();
		dialog.tab.repaint();
	}
}
