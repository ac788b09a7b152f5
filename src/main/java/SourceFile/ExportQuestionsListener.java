/*
 * Opens the question selection dialog for the catalog chosen on the export page, but only when
 * exactly one catalog is selected; zero or several produce an error message instead. The dialog
 * page is created once and kept on the export page, so later clicks reuse it.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Zeigt Dialog zur Auswahl von Fragen für die Tabelle mit Strukturdaten.
 * 
 */
final class ExportQuestionsListener implements ActionListener {
	
	private ExportPage page;

	ExportQuestionsListener(final ExportPage page) {
		this.page = page;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent ev) {
		
		if (page.catalogSelector.getRightItems().size() != 1) {
			UiFactory.showErrorMessage("Fragen können nur für einen Katalog gewählt werden. Bitte wählen Sie nur einen aus.");
		} else {
			
			if (page.questionDialogAction == null) {
				page.questionDialogAction = new QuestionSelectionPage();
			}
			
			ActionRunner.showDialogWithArgument(page.questionDialogAction, page.catalogSelector.getRightItems().get(0));
			
		}
	}

}
