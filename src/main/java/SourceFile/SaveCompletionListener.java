/*
 * Saves the document, asking for a file first when none is set. A first choice marks a backup
 * pending, and a cancelled choice leaves file null, so saveDocument queues nothing.
 */
package SourceFile;

final class SaveCompletionListener implements Executable {

	private SaveActionListener parent;

	SaveCompletionListener(SaveActionListener parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {
		if (parent.window.file == null) {
			parent.window.file = parent.window.chooseFile(null, null, false);
			if (parent.window.file != null) {
				parent.window.saveTask.backupPending = true;
			}
		}
		parent.window.saveDocument();
	}
}
