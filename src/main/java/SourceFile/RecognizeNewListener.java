/*
 * Closes the re-recognition dialog and starts recognition directly, without the MoveFilesTask that
 * would reset the pages that already have results.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecognizeNewListener implements ActionListener {

	private RerecognizeDialog rerecognizeDialog;

	RecognizeNewListener(RerecognizeDialog d) {
		this.rerecognizeDialog=d;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
            rerecognizeDialog.closeDialog();
            rerecognizeDialog.view.startRecognition();
	} // end of actionPerformed

}
