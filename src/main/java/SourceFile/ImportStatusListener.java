/*
 * Wraps the directory input's former listener. On each folder choice it writes the PDF count into
 * the status label, runs the former listener, then refreshes the owner's recognizer tab.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

final class ImportStatusListener implements ActionListener {
	
	private JLabel statusLabel;
	private ActionListener importAction;
	private ImportPanel owner;
	
	ImportStatusListener(ImportPanel owner_, JLabel label_, ActionListener oldAction_){
		owner = owner_;
		statusLabel = label_;
		importAction = oldAction_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int i = Stuff.countFiles(owner.scanDirInput.getValidFile(), FileFilters.PDF_FILTER);
        statusLabel.setText("Es sind " + i + " PDF-Dateien enthalten.");
        // Runs after the label update, so the count is already shown when the former listener does
        // its work.
        importAction.actionPerformed(e);
        ((RecognizerTab) owner.page).refreshState();	
	}

}
