/*
 * Sends the yes button's click to the dialog's submit method, the counterpart of the no button's
 * closeDialog.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateConfirmListener
	implements ActionListener
{

	UpdateConfirmListener(UpdateAvailableDialog updateavailabledialog)
	{
		dialog = updateavailabledialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		dialog.submit();
	}

	private UpdateAvailableDialog dialog;
}
