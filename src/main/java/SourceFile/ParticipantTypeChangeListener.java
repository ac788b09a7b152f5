/*
 * Shows the description of the selected participant type in NewProjectDialog, wrapped by
 * Stuff.wrapText, and repacks the dialog; a null selection is ignored.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParticipantTypeChangeListener implements ActionListener {

	private NewProjectDialog dialog;

	ParticipantTypeChangeListener(NewProjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		ParticipantType p = (ParticipantType) dialog.participantTypeBox.getSelectedItem();
		if (p != null) {
			this.dialog.participantTypeDescription.setText(Stuff.wrapText(p.description, 55, true));
			dialog.pack();
		}
	}
}
