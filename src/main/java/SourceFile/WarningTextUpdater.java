/*
 * Shared by all five radio buttons of the exam reset dialog. It ignores the event, so it is also
 * called with null, and it rebuilds the warning text, which also switches the variant card.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WarningTextUpdater implements ActionListener
	{
	private KlausResetDialog dialog;

	WarningTextUpdater(KlausResetDialog dialog)
		{
		this.dialog = dialog;
		}

	@Override
	public final void actionPerformed(ActionEvent e)
		{
		dialog.warningPane.getTextPane().setText(dialog.buildWarningText());
		}
	}
