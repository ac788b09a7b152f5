/*
 * Dialog action that invalidates the paper questionnaires of the owning LanguageTableModel's
 * questionnaire for the selected languages. It delegates content, command and execution to a
 * ResetEventPage in INVALIDATE_PAPERQ mode, while its name and error title are fixed.
 * validateSelection returns a message that blocks the action, or null when the selection is
 * accepted.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.CancelListener;

import java.util.List;

import javax.swing.JComponent;

final class InvalidatePaperQuestionnaireAction extends BaseActionDialog2 {

	private ResetEventPage content = new ResetEventPage(ResetMode.INVALIDATE_PAPERQ);

	private LanguageTableModel owner;

	private InvalidatePaperQuestionnaireAction(LanguageTableModel owner) {
		super("Papierfragebogen entwerten");
		this.owner = owner;
		initDialog();
	}

	@Override
	public JComponent createContent() {
		return content.createContent();
	}

	@Override
	public String getActionCommand() {
		return content.getActionCommand();
	}

	@Override
	public BackgroundTask getPanel() {
		return content.getPanel();
	}

	@Override
	public String getName() {
		return "Papierfragebogen entwerten";
	}

	@Override
	public void execute() {
		// The questionnaire is applied and the languages are set before execute runs the reset.
		content.apply(owner.questionnaire);
		content.setLanguages((List<Language>) target);
		content.execute();
	}

	@Override
	public String getErrorTitle() {
		return getName();
	}

	@Override
	public void setCallback(Callback2 callback) {
		super.setCallback(callback);
		content.setCallback(callback);
	}

	@Override
	public void addActionCanceledListener(CancelListener listener) {
		super.addActionCanceledListener(listener);
		content.addActionCanceledListener(listener);
	}

	public String validateSelection(Object selection) {
		List<Language> languages = (List<Language>) selection;

		String message;
		if (owner.questionnaire != null) {
			// With a questionnaire present, a non-null wave description is returned as the
			// blocking message.
			message = content.describeWave(owner.questionnaire);
		} else {
			message = content.getEmptySelectionMessage();
		}
		if (message != null) {
			return message;
		}

		// Each selected language must already have sheets; for example, German with sheets and
		// French without returns the message naming French.
		for (Language language: languages) {
			if (!owner.questionnaire.hasQuestionnaireIn(language)) {
				return "Keine Bögen erzeugt für " + language;
			}
		}

		// Null means every check passed and the action may run.
		return null;
	}

}
