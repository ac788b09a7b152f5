/*
 * Click handler for one export button. It checks that the target directory is writable, that at
 * least one evaluation is selected and that at least one catalog is selected. Only when all three
 * hold does it initialise its export task with these selections, the page's separators, the target
 * directory and German, and queue it.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

/**
 * Führt einen bestimmten Export zur GUI aus.
 */
final class ExportButtonListener implements ActionListener {

	private ExportPage page;
	private AbstractExportTask exportAction;


	ExportButtonListener(final ExportPage page, final AbstractExportTask exportAction) {
		this.page = page;
		this.exportAction = exportAction;
	}


	public final void actionPerformed(final ActionEvent ev) {


		final String targetDir = page.targetDirChooser.getPath();

		// Each failed check shows an error and returns, so a click produces at most one message.
		if (!Stuff.isWritableDirectory(targetDir)) {
			UiFactory.showErrorMessage("In das Verzeichnis kann nicht geschrieben werden, wählen Sie" +
					" bitte ein gültiges Verzeichnis aus:" + targetDir);
			return;
		}

		final List selectedEvaluations = page.evaluationSelector.getRightItems();
		if (selectedEvaluations.isEmpty()) {
			UiFactory.showErrorMessage("Wählen Sie bitte aus, welche Evaluationen einbezogen werden sollen.");
			return;
		}

		final List selectedCatalogs = page.catalogSelector.getRightItems();
		if (selectedCatalogs.isEmpty()) {
			UiFactory.showErrorMessage("Wählen Sie bitte aus, welche Fragenkataloge einbezogen werden sollen.");
			return;
		}
		
		// The listener keeps the same task object, so every click of this button runs init again
		// with the current selections.
		exportAction.init(selectedEvaluations, selectedCatalogs, page.separatorOptions, new File(targetDir), Language.getLanguage("de"));
		ActionRunner.queueAction(exportAction);
	}



}
