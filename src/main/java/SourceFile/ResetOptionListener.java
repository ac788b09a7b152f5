package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener fuer den ResetOptionsDialog. Wenn eine Moeglichkeit in der
 * Auswahlliste gewaehlt wird, wird der Hinweistext entsprechend angepasst.
 */

final class ResetOptionListener implements ActionListener {

	private ResetOptionsDialog dialog;

	ResetOptionListener(ResetOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// Rebuilds the whole notice from the current selection. infoView must already exist, and
		// the event is not used, so null is accepted.
		this.dialog.infoView.getTextComponent().setText(this.dialog.buildMessage());

	}
}
