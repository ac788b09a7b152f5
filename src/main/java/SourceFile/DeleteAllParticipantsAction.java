/*
 * Background task that releases the participants of all courses loaded for the current evaluation.
 * It then refreshes the current context and resets the participant perspective's current page so
 * that page shows the changed data.
 */
package SourceFile;

public final class DeleteAllParticipantsAction extends BackgroundTask {

	private ParticipantStrategies view;

	public DeleteAllParticipantsAction(
			final ParticipantStrategies _view) {

		this.view = _view;
	}

	@Override
	public final void execute() {

		Application.releaseParticipants(Course2
				.loadCourses(AppContext.getCurrentEvaluation()), false);

		// Tabs refreshen
		AppContext.refreshCurrent();

		view.currentPage.reset();

	}

	@Override
	public final String getName() {

		return Messages.getDefaultMessage(
				"klausparticipants.in.deleting.all", new Object[0]);

	}

	@Override
	public final int progressDialogLevel() {

		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
