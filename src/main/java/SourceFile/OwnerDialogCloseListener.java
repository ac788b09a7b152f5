/*
 * Closes the given dialog when an action fires: the dialog is hidden, then disposed so its window
 * resources are released.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class OwnerDialogCloseListener implements ActionListener
{
	private JDialog dialog;
	private OwnerWindow owner;

	OwnerDialogCloseListener(OwnerWindow owner, JDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
}
