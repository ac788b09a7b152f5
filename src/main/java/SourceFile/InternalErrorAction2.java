package SourceFile;

final class InternalErrorAction2 extends BackgroundTask {

	private InternalErrorListener2 parent;

	InternalErrorAction2(InternalErrorListener2 parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {
		// Always fails, so the error handling for queued background tasks is run.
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
