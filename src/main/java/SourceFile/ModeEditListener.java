/*
 * Opens the survey-mode dialog through ActionRunner when the mode edit button on the main screen
 * is clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeEditListener implements ActionListener
{
	private AbstractMainScreenPanel panel;
	private ProjectModeDialog action;

	ModeEditListener(AbstractMainScreenPanel p, ProjectModeDialog a)
	{
		panel=p;
		action=a;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		ActionRunner.execute(action);
	}

}
