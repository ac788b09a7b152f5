/*
 * Resets every entry of the dialog's excluded array to false when the button fires, then repaints
 * the dialog so the table's first column shows all rows unchecked.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener, das alle Fragen auf nicht ausgewählt setzt.
 */
final class ClearSelectionListener implements ActionListener {

	private DemographicQuestionDialog dialog;

	ClearSelectionListener(DemographicQuestionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		for (int i = 0; i < this.dialog.excluded.length; i++) {
			this.dialog.excluded[i] = Boolean.FALSE;
		}
		this.dialog.repaint();

	}
}
