package SourceFile;

import java.util.List;

/**
 * Ein Dialog zum Zusenden von anonymen Zugangskennworten an Befragte.
 */
public final class SendTokenMailDialog extends TokenEmailDialog {

	public SendTokenMailDialog() {
		super("Anonyme Zugangskennworte per E-Mail versenden");
	}

	@Override
	public final String getDialogId() {
		return "QPSendTokenMailDialog";
	}

	@Override
	protected final MailEditorPanel createContent() {
		return new PasswordMailPanel(MailTemplate.participantStartTemplate, this);
	}

	@Override
	final boolean isSelectionRequired() {
		return true;
	}

	@Override
	final AuthDomain createRecipientSelection() {
		return AuthDomain.findByEvaluation(AppContext.getEvaluation());
	}

	@Override
	final Evaluation getCurrentSurvey() {
		return AppContext.getEvaluation();
	}

	@Override
	public final String getName() {
		return "Anonyme Zugangskennworte per E-Mail versenden";
	}

	@Override
	protected final String getSubtitle() {
		return QuestorUrls.loginUrl(AppContext.getEvaluation());
	}

	@Override
	public final MailAction createSelectionData() {
		Course2 course = null;
		Evaluation evaluation;
		// The selected course's own evaluation is used only when exactly one course is selected.
		// Otherwise no course is passed and the current evaluation applies.
		if (selection != null && ((List) selection).size() == 1) {
			course = (Course2) ((List) selection).get(0);
			evaluation = course.getEvaluation();
		} else {
			evaluation = AppContext.getEvaluation();
		}
		return new PasswordMailTemplate(course, evaluation);
	}

	@Override
	public final String getValidationError(Object object) {
		// The argument is ignored; validity depends only on whether the current evaluation has
		// anonymous participants.
		if (AppContext.getEvaluation().getParticipantType() != ParticipantType.ANONYMOUS) {
			return "Anonyme Zugangskennworte können nur an anonyme Befragte gesendet werden.";
		} else {
			return null;
		}
	}
}
