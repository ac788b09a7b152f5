/*
 * Import button handler that opens the norm-value file chooser and then reads the chosen path; a
 * null path counts as a cancelled choice and is reported as information.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für Importbutton für HILVE-II Normwerte.
 */
final class ImportNormValuesListener implements ActionListener {

	private Hilve2Page page;

	ImportNormValuesListener(final Hilve2Page page) {
		this.page = page;
	}


	@Override
	public final void actionPerformed(final ActionEvent ev) {

		page.normValuesFile.chooseFile();
		final String normValuesFileName = page.normValuesFile.getPath();

		if (normValuesFileName == null) {
			MessageBus.reportInfo("Keine Datei gewählt. Vorgang abgebrochen.");
		} else {
			UiFactory.showErrorMessage("Ungültiges Dateiformat.");
		}
	}

}
