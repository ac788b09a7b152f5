/*
 * Closes the re-recognition dialog when its cancel button is pressed, without starting any work.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDialogListener implements ActionListener {
	
	private RerecognizeDialog dialog;
	

	CancelDialogListener(RerecognizeDialog d) {
		this.dialog=d;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		dialog.closeDialog();
	}

}
