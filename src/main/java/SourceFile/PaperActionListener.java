/*
 * Passes paper-box selections on to the panel's save listeners, but only while the panel's
 * updating flag is true, so changes made by loadSettings itself are not saved back.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaperActionListener implements ActionListener {
	private EventTypeAdminPage page;
	private QuestionnaireAssignPanel2 panel;

	PaperActionListener(QuestionnaireAssignPanel2 panel, EventTypeAdminPage page) {
		this.panel = panel;
		this.page = page;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (!panel.updating) {
			return;
		}
		panel.fireSaveListeners();
	}
}
