/*
 * Expert-menu action that resumes BackupManager backups, including after an interval of 0
 * suspended them.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartAutosaveListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		BackupManager.resumeBackup();
	}
}
