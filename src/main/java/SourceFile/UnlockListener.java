/*
 * Handles the unlock button. When Application.requestUnlock succeeds, it reruns the dialog's
 * execute so the options, warning and button reflect the unlocked state.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnlockListener implements ActionListener
	{
	private KlausResetDialog dialog;

	UnlockListener(KlausResetDialog dialog)
		{
		this.dialog = dialog;
		}

	@Override
	public final void actionPerformed(ActionEvent e)
		{
		if (Application.requestUnlock(""))
			dialog.execute();
		}
	}
