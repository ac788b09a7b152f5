/*
 * Dialog action that creates paper questionnaires for the owner panel's current course in the
 * languages chosen in its table. Almost every getter hands off to a QuestionnaireFormJob built
 * with the given GenerationMode. execute() passes the course and the language list to that job and
 * then runs it. Listeners are registered both here and on the job. format2 runs checkLanguages,
 * which returns the first failed check as a message and otherwise defers to the job's own check.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.CancelListener;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Action calling the dialog to generate the paper questionnaire
 */
class CreateSheetsAction extends BaseActionDialog2 {
		
	/**
	 * Receives the course and languages in execute(); every delegate method dereferences it.
	 */
	private QuestionnaireFormJob sheetPanel;

	/**
	 * Supplies the current course (sheets) and the language model used in the checks.
	 */
	private LanguageListPanel owner;

	CreateSheetsAction(LanguageListPanel owner, final GenerationMode mode) {
		super("Papierbogen erzeugen");
		this.owner = owner;
		this.sheetPanel = new QuestionnaireFormJob(mode);
		// Called only after sheetPanel is assigned, because the delegate methods it may reach
		// dereference it.
		initDialog();
	}

	@Override
	public final JComponent getContentComponent() {
		// use the component of the panel
		return sheetPanel.getContentComponent();
	}

	@Override
	public final String getActionCommand() {
		return sheetPanel.getActionCommand();
	}

	@Override
	public BackgroundTask getPanel() {
		return sheetPanel.getPanel();
	}

	@Override
	public String getName() {
		return sheetPanel.getName();
	}

	@Override
	public final void execute() {
		// set the current course
		sheetPanel.setArgument(this.owner.sheets);
		// set the selected language
		sheetPanel.setRecipients((List) this.target);
		// run the panel
		sheetPanel.execute();
	}

	@Override
	public final String getErrorTitle() {
		return sheetPanel.getErrorTitle();
	}

	@Override
	public final void addCompletionListener(final Executable l) {
		// Registered on both objects, so the listener hears completion from the dialog and from
		// the job it runs.
		super.addCompletionListener(l);
		sheetPanel.addCompletionListener(l);
	}

	@Override
	public void addActionCanceledListener(final CancelListener l) {
		super.addActionCanceledListener(l);
		sheetPanel.addActionCanceledListener(l);
	}

	@Override
	public String format2(final Object languages) {
		return checkLanguages((List) languages);
	}

	/**
	 * Public and non-final so PreviewSheetsAction can add a check after these. The checks run in a
	 * fixed order and stop at the first failure. An empty list passes all three loops and reaches
	 * the job's check.
	 */
	public String checkLanguages(final List languages) {
		// no course selected yet
		if (owner.sheets == null) {
			return sheetPanel.getEmptySelectionMessage();
		}
		// schon ein generisches Deckblatt generiert worden?
		if (owner.sheets.hasQuestionnaireIn(Language.CANONICAL_LANGUAGE)) {
			return "Es wurde schon ein Deckblatt erzeugt, nutzen Sie die generischen Bögen";
		}
		// falls schon ein Deckblatt erzeugt wurde, verbieten
		for (Iterator iter = languages.iterator(); iter.hasNext();) {
			Language language = (Language) iter.next();
			if (owner.sheets.hasQuestionnaireIn(language)) {
				return "Bereits Bögen erzeugt für " + language;
			}
		}

		// Ist die Sprache noch angewählt?
		for (Iterator iter = languages.iterator(); iter.hasNext();) {
			Language language = (Language) iter.next();
			if (!owner.model.getSelectedLanguages().contains(language)) {
				return "Sprache " + language + " ist nicht angewählt.";
			}
		}

		// Katalog in Sprache vorhanden?
		List available = owner.sheets.getTranslatedLanguages();
		for (Iterator iter = languages.iterator(); iter.hasNext();) {
			Language language = (Language) iter.next();
			if (!available.contains(language)) {
				return "Die zugeordneten Kataloge sind nicht alle für "
						+ language + " übersetzt.";
			}
		}

		// All language checks passed; the final word belongs to the job's own check of the course.
		return sheetPanel.format2(owner.sheets);
	}
}
