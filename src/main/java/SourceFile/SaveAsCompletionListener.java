/*
 * Asks for a target file, then switches the window to it and queues the shared save task; a
 * cancelled dialog changes nothing.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.io.File;

final class SaveAsCompletionListener implements Executable {

	private SaveAsActionListener parent;

	SaveAsCompletionListener(SaveAsActionListener parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {
		final File newSelection = parent.window.chooseFile(null, null, false);
		if (newSelection != null) {
			// A document that had no file yet marks a backup as pending.
			if (parent.window.file == null) {
				parent.window.saveTask.backupPending = true;
			}
			// Choosing a different file resets the remembered directories; picking the same file
			// again keeps them.
			if (!newSelection.equals(parent.window.file)) {
				DirectoryItem.resetDirectories();
			}
			parent.window.file = newSelection;

			ActionRunner.queueAction(parent.window.saveTask);
		}
	}
}
