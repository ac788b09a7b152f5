/*
 * Action that starts a SingleQuestionnaireMailWizard for a single Course2 target and passes it the
 * finished listener kept from setFinishedListener. format2 returns a text for the course or null,
 * and the GENERIC_QUESTIONNAIRES feature decides which check produces it.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.util.Collections;

public final class MailQuestionnaireAction extends ActionBase {
	private Executable finishedListener;

	@Override
	public final String getCommandName() {
		return "Fragebogen per E-Mail senden";
	}

	@Override
	public final void setFinishedListener(Executable listener) {
		// Kept here because execute hands it to the wizard; the superclass also receives it.
		finishedListener = listener;
		super.setFinishedListener(listener);
	}

	@Override
	public final void execute() {
		final SingleQuestionnaireMailWizard wizard;
		ActionRunner.execute(
				wizard = new SingleQuestionnaireMailWizard(
						(Course2) target, finishedListener));
	}

	@Override
	public final String getName() {
		return "Fragebogen per E-Mail senden";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final String format2(Object object) {
		final Course2 course = (Course2) object;

		// With the feature on, a course that does not match legacyTypeFilter gets a recipient
		// summary. With it off, a course matched by catalogCheck gets the no-questions message,
		// and every other case returns null.
		if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
			if (!Course2.legacyTypeFilter.matches(course)) {
				return RecipientSummaryStep.getSummaryText(
						Collections.singletonList(course));
			} else {
				return null;
			} 
		} else {
			if (Course2.catalogCheck.matches(course)) {
				return "Die gewählte Veranstaltung hat keine Fragen. Bitte ordnen Sie ihr Fragenkataloge zu.";
			} else {
				return null;
			}
		}
	}
}
