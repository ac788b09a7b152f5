/*
 * Expert-menu action that pauses BackupManager backups until the start entry resumes them.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuspendAutosaveListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		BackupManager.suspendBackup();
	}
}
