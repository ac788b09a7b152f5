/*
 * Handles the check button of the Destille send dialog. It sets the dialog's confirmed flag. It
 * then runs either the anonymity check dialog or the problems dialog through ActionRunner,
 * depending on the dialog's anonymityEnabled flag.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Marks the data as checked and runs the problem check.
 */
final class CheckButtonListener implements ActionListener
{

	private SendDestilleFilesDialog dialog;

	CheckButtonListener(final SendDestilleFilesDialog dialog2)
	{
		this.dialog = dialog2;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Set before either check runs, so the dialog's validateInput skips its question about
		// unchecked problems.
		this.dialog.confirmed = true;
		if (this.dialog.anonymityEnabled)
		{
			this.dialog.anonymityCheck.beforeShow();
			ActionRunner.execute(this.dialog.anonymityCheck);
		}
		else
		{
			this.dialog.fileSender.problems = (ArrayList) null;
			ActionRunner.execute(this.dialog.fileSender);
		}
	}
}
