/*
 * Background task queued from the expert menu. It always throws IllegalArgumentException, so the
 * task runner's error handling runs, and it shows no progress dialog.
 */
package SourceFile;

final class InternalErrorAction2 extends BackgroundTask {

	private FileDbInternalErrorListener parent;

	InternalErrorAction2(FileDbInternalErrorListener parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {
		throw new IllegalArgumentException();
	}

	@Override
	public final String getName() {
		return "Internen Fehler verursachen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_NONE;
	}
}
