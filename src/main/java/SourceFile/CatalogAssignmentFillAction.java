package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hilfsklasse
 */
final class CatalogAssignmentFillAction extends BackgroundTask {
	/**
	 * Applies only to an evaluation with exactly one questionnaire in a one-questionnaire mode.
	 * Each course without assigned catalogs gets a one-element list holding that questionnaire and is
	 * persisted, while courses that already have catalogs stay unchanged.
	 */
	@Override
	public final void execute() {
		final Evaluation currentEvaluation = AppContext.getCurrentEvaluation();
		ModeInfo mode;

		if ((currentEvaluation.catalogs.getCount() == 1) &&
				(((mode = currentEvaluation.getSurveyMode()) == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) || (mode == ModeInfo.MULTIPLE_WAVES_ONE_QUESTIONNAIRE))) {
			final ArrayList list = new ArrayList(1);
			list.add(currentEvaluation.catalogs.getCatalog(0));
			for (Iterator iterator = Course2.findAll(currentEvaluation).iterator(); iterator.hasNext(); ) {
				Course2 course = (Course2) iterator.next();
				if (course.getQuestionCatalogs().isEmpty()) {
					course.replaceCatalogs(list);
					course.writeChanges();
				}
			}
		}
	}

	@Override
	public final String getName() {
		return "Katalogzuordnung pr\u00fcfen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
