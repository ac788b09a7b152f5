/*
 * Dialog action that creates paper sheets again for the owning LanguageTableModel's questionnaire.
 * It delegates content, naming and execution to a SingleQuestionnairePrintDialog built with true.
 * Unlike first-time creation, each selected language must already have sheets. The last check is
 * the dialog's course warning.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.CancelListener;

import java.util.List;

import javax.swing.JComponent;

/**
 * create dialog for a single questionnaire to create its paper sheets again.
 */
final class RecreatePaperSheetsAction extends BaseActionDialog2 {

	private SingleQuestionnairePrintDialog content =
		new SingleQuestionnairePrintDialog(true);

	private LanguageTableModel owner;

	private RecreatePaperSheetsAction(LanguageTableModel owner) {
		super("Papierbogen erneut erzeugen");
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
		return content.getName();
	}

	@Override
	public void execute() {
		// The questionnaire and the selected languages are set on the print dialog before it
		// executes.
		content.setArgument(owner.questionnaire);
		content.setSelectedLanguages((List<Language>) target);
		content.execute();
	}

	@Override
	public String getErrorTitle() {
		return content.getErrorTitle();
	}

	@Override
	public void setCallback(Callback2 callback) {
		super.setCallback(callback);
		// The print dialog gets the same callback, so its work reports to whoever registered with
		// this action.
		content.setCallback(callback);
	}
	
	@Override
	public void addActionCanceledListener(CancelListener listener) {
		super.addActionCanceledListener(listener);
		content.addActionCanceledListener(listener);
	}

	public String validateSelection(Object selection) {
		List<Language> languages = (List<Language>) selection;

		if (owner.questionnaire == null) {
			return content.getEmptySelectionMessage();
		}

		// The first selected language without existing sheets decides the message; for example,
		// selecting French with no French sheets returns a message naming French.
		for (Language language: languages) {
			if (!owner.questionnaire.hasQuestionnaireIn(language)) {
				return "Keine Bögen erzeugt für " + language;
			}
		}

		// When every language check passes, the result is the print dialog's warning for this
		// questionnaire.
		return content.getCourseWarning(owner.questionnaire);
	}

}
