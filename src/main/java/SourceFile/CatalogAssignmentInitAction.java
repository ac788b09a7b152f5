/*
 * Background task that copies the current evaluation's catalog list onto the first course found
 * and writes it. It does nothing when the evaluation has no course or that course's printing is
 * already set.
 */
package SourceFile;

import java.util.List;

/**
 * Hilfsklasse
 */
final class CatalogAssignmentInitAction extends BackgroundTask {

	@Override
	public final void execute() {
		final Evaluation currentEvaluation = AppContext.getCurrentEvaluation();
		List courses = Course2.findAll(currentEvaluation);

		if (courses.isEmpty()) {
			return;
		}

		Course2 course = (Course2) courses.get(0);

		if (course.printing.isSet()) {
			return;
		}

		course.replaceCatalogs(currentEvaluation.getCatalogs(false));
		course.writeChanges();
	}

	@Override
	public final String getName() {
		return "Katalogzuordnung prüfen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

}
