/*
 * Multi-selection version that starts a GroupQuestionnaireMailWizard for a List target with the
 * stored finished listener. Depending on the GENERIC_QUESTIONNAIRES feature, format2 either
 * summarizes the recipients or lists the courses that catalogCheck accepts.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.util.List;

public final class MailQuestionnairesAction extends ActionBase {
	private Executable finishedListener;

	@Override
	public final String getCommandName() {
		return "Fragebögen per E-Mail senden";
	}

	@Override
	public final void setFinishedListener(Executable listener) {
		finishedListener = listener;
		super.setFinishedListener(listener);
	}

	@Override
	public final void execute() {
		ActionRunner.execute(
				new GroupQuestionnaireMailWizard((List) target, finishedListener));
	}

	@Override
	public final String getName() {
		return "Fragebögen per E-Mail senden";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final String format2(Object object) {
		final List list = (List)object;
		if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
			// Courses matching legacyTypeFilter are dropped before the summary is built, so they
			// never appear in it.
			return RecipientSummaryStep.getSummaryText(Course2.legacyTypeFilter.filterNonMatching(list));
		} else {
			final List missing;
			// The courses accepted by catalogCheck are the ones named in the message, and the
			// method returns null when catalogCheck accepts none of the selected courses.
			if (!(missing = Course2.catalogCheck.filterAccepted(list)).isEmpty()) {
				return Stuff.buildListMessage(
						"Die gewählten Veranstaltungen haben keine Fragen.", 
						"Ordnen Sie bitte allen gewählten Veranstaltungen Fragenkataloge zu.", 
						missing, 
						null, 
						false);
			} else {
				return null;
			}
		}
	}
}
