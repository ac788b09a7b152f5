/*
 * Opens the subtype dialog through ActionRunner when the subtype edit button on the main screen is
 * clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubtypeEditListener implements ActionListener
{
	private AbstractMainScreenPanel panel;
	private RespondentTypeDialog action;

	SubtypeEditListener(AbstractMainScreenPanel p, RespondentTypeDialog a)
	{
		panel=p;
		action =a;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		ActionRunner.execute(action);
	}
}
