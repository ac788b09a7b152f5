package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hilfsklasse
 */
final class CatalogAssignmentSaveAction extends BackgroundTask {
	/**
	 * Applies under the same one-questionnaire conditions, and only while that questionnaire can be
	 * edited (no answers, nothing printed). In that case every course is assigned an empty list and persisted.
	 */
	@Override
	public final void execute() {
		final Evaluation currentEvaluation = AppContext.getCurrentEvaluation();
		ModeInfo mode;

		if ((currentEvaluation.catalogs.getCount() == 1) && (currentEvaluation.catalogs.getCatalog(0).getEditError(currentEvaluation) == null) &&
				(((mode = currentEvaluation.getSurveyMode()) == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) || (mode == ModeInfo.MULTIPLE_WAVES_ONE_QUESTIONNAIRE))) {
			final ArrayList arrayList = new ArrayList(1);
			for (Iterator iterator = Course2.findAll(currentEvaluation).iterator(); iterator.hasNext(); ) {
				Course2 course = (Course2) iterator.next();
				course.replaceCatalogs(arrayList);
				course.writeChanges();
			}
		}
	}

	@Override
	public final String getName() {
		return "Katalogzuordnung sichern";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
