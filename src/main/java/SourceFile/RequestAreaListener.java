/*
 * Opens the lock request dialog for the dialog's selected area when the request button is pressed.
 * It returns without action when no area is selected or the area has no lock holder. The request
 * dialog is created once and reused, and its submit callback re-runs refreshLockState.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RequestAreaListener implements ActionListener
{
	final AreaSelectionDialog dialog;

	RequestAreaListener(final AreaSelectionDialog owner)
	{
		super();
		this.dialog = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		final Subject sbj;
		if (this.dialog.selectedArea == null)
		{
			return;
		}
		sbj = this.dialog.selectedArea;
		if (FachLockStore.getLockHolder(sbj) == null)
		{
			return;
		}
		if (this.dialog.requestDialog == null)
		{
			this.dialog.requestDialog = new RequestLockDialog();
			this.dialog.requestDialog.submitListener = new RequestCallback(this);
		}
		// The lock target is set on every press because the selected area can change between
		// presses.
		this.dialog.requestDialog.setLock(this.dialog.selectedArea, this.dialog.role);
		ActionRunner.execute(this.dialog.requestDialog);
	}
}
