/*
 * Opens the project rename dialog through ActionRunner when the edit button next to the project
 * name is clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectNameEditListener implements ActionListener
{
	private AbstractMainScreenPanel panel;
	private ProjectRenameDialog action;

	ProjectNameEditListener(AbstractMainScreenPanel p, ProjectRenameDialog a)
	{
		panel=p;
		action=a;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		ActionRunner.execute(action);
	}

}
