/*
 * Sends the no button's click to closeDialog, which records choice 1 and then closes the dialog.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCancelListener
	implements ActionListener
{

	UpdateCancelListener(UpdateAvailableDialog updateavailabledialog)
	{
		dialog = updateavailabledialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		dialog.closeDialog();
	}

	private UpdateAvailableDialog dialog;
}
