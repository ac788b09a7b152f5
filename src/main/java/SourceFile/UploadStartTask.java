/*
 * Background step that configures and queues the actual AssessmentUploadTask. Text-answer scans
 * are included only when the view supports text answers and its checkbox is selected. The view
 * also supplies the listener that runs when the upload finishes.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class UploadStartTask extends BackgroundTask {

	private UploadAction action;

	UploadStartTask(UploadAction action) {
		this.action = action;
	}

	@Override
	public final void execute() {
		final AssessmentUploadTask task = new AssessmentUploadTask();

		boolean renameByBarcode;
		if (action.view.supportsTextAnswers() && this.action.view.textAnswersCheckBox.isSelected()) {
			renameByBarcode = true;
		} else {
			renameByBarcode = false;
		}
		task.renameByBarcode = renameByBarcode;
		// listener fuer's fertigwerden
                
                final Executable finished = this.action.view.createUploadTask(task);
		// The finished listener is attached before the task is queued.
		task.setFinishedListener(finished);
		ActionRunner.queueAction(task);
	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
