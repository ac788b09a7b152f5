/*
 * Submits the re-recognition dialog when its recognize-all button, the okButton, is pressed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecognizeAllListener implements ActionListener {
	private RerecognizeDialog dialog;
	

	RecognizeAllListener(RerecognizeDialog d) {
		this.dialog=d;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
            dialog.submit();
	} // end of actionPerformed
}
