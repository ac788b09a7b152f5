package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open log directory click listener
 */
final class OpenLogDirListener implements ActionListener {

	private String logDir;
	private ErrorHistoryDialog dialog;

	/**
	 * @param dlg dialog
	 * @param dir directory
	 */
	OpenLogDirListener(final ErrorHistoryDialog dlg, final String dir) {
		this.dialog = dlg;
		this.logDir = dir;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The directory is fixed when the listener is created, so a later change of the log file
		// does not affect it.
		Stuff.openDirectory(logDir);
	}
}
