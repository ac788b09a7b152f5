/*
 * Task that queues a question page's superclass save action and then its check task, in that
 * order; it shows no progress dialog and has an empty name.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class QuestionPerspectiveSaveAction extends BackgroundTask {
	private QuestionPerspectivePage page;

	QuestionPerspectiveSaveAction(QuestionPerspectivePage questionpage) {
		page = questionpage;
	}

	@Override
	public final void execute() {
		ActionRunner.queueAction(page.createInheritedAction());
		page.runCheckAction();
	}

	@Override
	public final String getName() {
		return "";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_NONE;
	}
}
