/*
 * Keeps the mode description in NewProjectDialog in step with the selected survey mode by showing
 * its long label and repacking the dialog; a null selection is ignored.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewProjectModeListener implements ActionListener {

	private NewProjectDialog dialog;

	NewProjectModeListener(NewProjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		ModeInfo mode = (ModeInfo) dialog.modeBox.getSelectedItem();
		if (mode != null) {
			this.dialog.modeDescription.setText(mode.longLabel);
			dialog.pack();
		}
	}
}
