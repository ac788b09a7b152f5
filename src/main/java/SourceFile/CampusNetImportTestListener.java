/*
 * Answers the import test button of the CampusNet settings panel by saving the panel's settings
 * and then running its import test dialog through the action runner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CampusNetImportTestListener implements ActionListener {
	private CampusNetSettingsPanel panel;

	CampusNetImportTestListener( final CampusNetSettingsPanel panel ) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		// Built on the first click and kept on the panel, so later clicks reuse the same dialog.
		if ( panel.importTester == null ) {
			panel.importTester = new ImportTestDialog();

		}
		// Writes the current field values to Config before the test runs.
		panel.saveSettings();
		ActionRunner.execute( panel.importTester );
	}


}
