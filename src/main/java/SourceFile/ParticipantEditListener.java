/*
 * Opens the participant-type dialog through ActionRunner when its edit button on the main screen
 * is clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParticipantEditListener implements ActionListener
{
	private AbstractMainScreenPanel panel;
	private RespondentTypeDialog2 action;

	ParticipantEditListener(AbstractMainScreenPanel p, RespondentTypeDialog2 a)
	{
		panel=p;
		action=a;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		ActionRunner.execute(action);
	}
}
