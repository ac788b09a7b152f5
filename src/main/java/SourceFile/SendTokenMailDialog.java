/*
 * Token e-mail dialog for sending anonymous access passwords. The editor is built on the
 * participant start template, and the subtitle is the survey login URL for the current evaluation.
 * createMailAction chooses the course and evaluation used by the password mail. validateTarget
 * allows sending only when the current evaluation has anonymous participants.
 */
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
	protected final MailEditorPanel createEditor() {
		return new PasswordMailPanel(MailTemplate.participantStartTemplate, this);
	}

	@Override
	final boolean isEvaluationMode() {
		return true;
	}

	@Override
	final AuthDomain getAuthDomain() {
		return AuthDomain.findByEvaluation(AppContext.getEvaluation());
	}

	@Override
	final Evaluation getEvaluation() {
		return AppContext.getEvaluation();
	}

	@Override
	public final String getName() {
		return "Anonyme Zugangskennworte per E-Mail versenden";
	}

	/** The login page of the survey, where the passwords are used. */
	protected final String getSubtitle() {
		return QuestorUrls.loginUrl(AppContext.getEvaluation());
	}

	@Override
	public final MailAction createMailAction() {
		Course2 course = null;
		Evaluation evaluation;
		// When target is a list with exactly one course, that course and its own evaluation are
		// used. In every other case the course stays null and the current evaluation from
		// AppContext is used.
		if (target != null && ((List) target).size() == 1) {
			course = (Course2) ((List) target).get(0);
			evaluation = course.getEvaluation();
		} else {
			evaluation = AppContext.getEvaluation();
		}
		return new PasswordMailTemplate(course, evaluation);
	}

	@Override
	public final String validateTarget(Object object) {
		// The check uses the current evaluation from AppContext, not the object passed in. A null
		// return means the target is accepted.
		if (AppContext.getEvaluation().getParticipantType() != ParticipantType.ANONYMOUS) {
			return "Anonyme Zugangskennworte können nur an anonyme Befragte gesendet werden.";
		} else {
			return null;
		}
	}
}
