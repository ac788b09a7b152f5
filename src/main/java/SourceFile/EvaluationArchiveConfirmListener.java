/*
 * Closes the application's current evaluation when that evaluation is archived, and leaves it open
 * otherwise.
 */
package SourceFile;

final class EvaluationArchiveConfirmListener implements
		Executable {
	private ManageEvaluationsPage page;

	EvaluationArchiveConfirmListener(final ManageEvaluationsPage page) {
		this.page = page;
	}

	@Override
	public final void execute() {
		if (AppContext.getCurrentEvaluation().isArchived()) {
			AppContext.closeEvaluation();
		}
	}
}
