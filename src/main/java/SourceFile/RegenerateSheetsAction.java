/*
 * Dialog action that reprints existing paper questionnaires of the owner panel's current course.
 * It delegates content, command, task and names to a SingleQuestionnairePrintDialog. When the
 * course has a generic cover sheet, execute() ignores the table selection and regenerates only the
 * canonical language. Otherwise it passes on the selected languages. format2 checks that sheets
 * exist for the request, clears the dialog's language selection and returns the dialog's course
 * warning.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.CancelListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Action to reprint the questionnaires
 */
final class RegenerateSheetsAction extends BaseActionDialog2 {

	private SingleQuestionnairePrintDialog regeneratePanel;

	private LanguageListPanel owner;

	RegenerateSheetsAction(LanguageListPanel owner) {
		super("Papierbogen erneut erzeugen");
		this.owner = owner;
		// Must be assigned before initDialog(), as the delegate methods dereference it.
		this.regeneratePanel = new SingleQuestionnairePrintDialog(false);
		initDialog();
	}

	@Override
	public final JComponent getContentComponent() {
		return regeneratePanel.createContent();
	}

	@Override
	public final String getActionCommand() {
		return regeneratePanel.getActionCommand();
	}

	@Override
	public final BackgroundTask getPanel() {
		return regeneratePanel.getPanel();
	}

	@Override
	public final String getName() {
		return regeneratePanel.getName();
	}

	@Override
	public final void execute() {
		// set the current course
		this.regeneratePanel.setArgument(this.owner.sheets);
		// set the selected language
		List languages;
		// Example: course has a generic sheet and the selection is [A, B]; the dialog gets only
		// [CANONICAL_LANGUAGE]. Without it the dialog gets [A, B]. owner.sheets is used here
		// without a null check; format2 is where a null course is caught.
		if (owner.sheets.hasQuestionnaireIn(Language.CANONICAL_LANGUAGE)) {
			languages = Collections.singletonList(Language.CANONICAL_LANGUAGE);
		} else {
			languages = (List) this.target;
		}
		regeneratePanel.setSelectedLanguages(languages);
		// run the panel
		this.regeneratePanel.execute();
	}

	@Override
	public final String getErrorTitle() {
		return regeneratePanel.getErrorTitle();
	}

	@Override
	public final void addCompletionListener(final Executable l) {
		// Registered on both, so the listener fires for this dialog and for the print dialog it
		// runs.
		super.addCompletionListener(l);
		regeneratePanel.addCompletionListener(l);
	}

	@Override
	public final void addActionCanceledListener(final CancelListener l) {
		super.addActionCanceledListener(l);
		regeneratePanel.addActionCanceledListener(l);
	}

	@Override
	public final String format2(final Object target) {
		List languages = (List) target;
		if (owner.sheets == null) {
			return regeneratePanel.getEmptySelectionMessage();
		}
		// Liegt für die Veranstaltung ein generisches Deckblatt vor?
		if (owner.sheets.hasQuestionnaireIn(Language.CANONICAL_LANGUAGE)) {
			// wir bleiben dann einfach
		} else {
			// Every selected language needs existing sheets. Example: sheets only in A with
			// selection [A, B] returns "Keine Bögen erzeugt für B".
			for (Iterator iter = languages.iterator(); iter.hasNext();) {
				Language language = (Language) iter.next();
				if (!owner.sheets.hasQuestionnaireIn(language)) {
					return "Keine Bögen erzeugt für " + language;
				}
			}
		}
		// reset the selected languages of the dialog
		regeneratePanel.setSelectedLanguages(null);
		
		// proceed
		return regeneratePanel.getCourseWarning(owner.sheets);
	}
}
