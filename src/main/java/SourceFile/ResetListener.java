/*
 * Reacts to actions of SubjectDetailPanel's subject combo box by calling updateTitle(false) on
 * that panel; the event itself is ignored.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private SubjectDetailPanel outer;

	ResetListener(SubjectDetailPanel subjectDetailPanel) {
		outer = subjectDetailPanel;
    }

	@Override
	public final void actionPerformed(ActionEvent e) {
		outer.updateTitle(false);
	}
}
