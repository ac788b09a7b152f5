/*
 * Starts an upload when the upload button is pressed. If uploading is locked, the user must unlock
 * it first, and a refused unlock stops here; otherwise an UploadStartTask is queued.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UploadAction implements ActionListener {

	final UploadView view;

	UploadAction(UploadView view) {
		this.view = view;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		if (Application.isUploadFunctionLocked()) {
			if (!Application
					.requestUnlock(Messages
							.getDefaultMessage("recouploadview.er.uploading.locked"))) { return; }
		}
		final UploadStartTask uploadStartTask = new UploadStartTask(UploadAction.this);
		ActionRunner.queueAction(uploadStartTask);
	}

}
