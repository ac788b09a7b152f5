/*
 * Dialog action that creates paper questionnaire sheets for the questionnaire held by the owning
 * LanguageTableModel, in the languages the user selects. The content, name, command, error title
 * and the execution itself are all delegated to a GenericQuestionnaireJob. Callback and cancel
 * listeners are registered on both this dialog and the job. format2 checks the selection before
 * the job runs, and any message it returns describes why the selection is refused.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.CancelListener;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

final class CreatePaperSheetsAction extends BaseActionDialog2 {

	private GenericQuestionnaireJob content = new GenericQuestionnaireJob();

	private LanguageTableModel owner;

	private CreatePaperSheetsAction(LanguageTableModel owner) {
		super("Papierbogen erzeugen");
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
		List<Course2> list = new LinkedList<Course2>();
		list.add(owner.questionnaire);
		content.setArgument(list);
		// target holds the language selection made in the dialog; it is cast to a list of
		// languages for the job.
		content.setLanguageChoice((List<Language>) target);
		content.execute();
	}

	@Override
	public String getErrorTitle() {
		return content.getErrorTitle();
	}

	@Override
	public void setCallback(Callback2 callback) {
		super.setCallback(callback);
		// The job gets the same callback, so the work it runs reports to whoever registered with
		// this dialog.
		content.setCallback(callback);
	}
	
	@Override
	public void addActionCanceledListener(CancelListener listener) {
		super.addActionCanceledListener(listener);
		content.addActionCanceledListener(listener);
	}

	public String format2(Object selection) {
		List<Language> languages = (List<Language>) selection;

		if (owner.questionnaire == null) {
			return content.getEmptySelectionMessage();
		}

		// The existing-sheets check comes before the translation check; for example, if German
		// already has sheets, the German message is returned even when another language lacks
		// translations.
		for (Language language: languages) {
			if (owner.questionnaire.hasQuestionnaireIn(language)) {
				return "Bereits Bögen erzeugt f\u00fcr " + language;
			}
		}

		// The languages every assigned catalog is fully translated to.
		List<Language> catalogLanguages = QuestionCatalog2.intersectCompleteLanguages(owner.questionnaire.getAllQuestionCatalogs());
		// Each selected language must be in the intersection of the assigned catalogs' complete
		// languages; the first one missing from it decides the message.
		for (Language language: languages) {
			//filtern
			if (!catalogLanguages.contains(language)) {
				return "Die zugeordneten Kataloge sind nicht alle für " +
					language + " \u00fcbersetzt.";
			}
		}

		// The job takes a list of courses, so the single questionnaire is wrapped in a one-element
		// list, just as in execute.
		List<Course2> list = new LinkedList<Course2>();
		list.add(owner.questionnaire);
		
		return content.format2(list);
	}

}
