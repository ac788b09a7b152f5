/*
 * Background task that builds an assessment upload task, gets its finish listener from the owning
 * panel, and queues it on the action runner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class AssessmentUploadStartTask extends BackgroundTask
{

	private UploadActionListener listener;

	AssessmentUploadStartTask(UploadActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void execute()
	{
		final AssessmentUploadTask importTask = new AssessmentUploadTask();
		// Uploaded files keep their names instead of being renamed by barcode.
		importTask.renameByBarcode = false;
		// The finish listener is set before queueing, so it is in place when the task runs.
		importTask.setFinishedListener(listener.owner.createUploadTask(importTask));
		ActionRunner.queueAction(importTask);
	}

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
