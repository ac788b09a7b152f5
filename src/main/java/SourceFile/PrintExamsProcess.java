/*
 * Runs PrintExamsTask once for each print item passed to apply. It cannot be cancelled and shows
 * two progress levels: progress per item, plus generator progress that PrintProgressForwarder
 * relays onto the do-nothing secondary action.
 */
package SourceFile;

final class PrintExamsProcess extends ForEachAction {
	final BackgroundTask secondaryAction;
	final ResultConsumer progressListener;
	final PrintExamsTask printTask;
	private PrintExamsActionCreator owner;

	PrintExamsProcess(PrintExamsActionCreator creator) {
		super();
		secondaryAction = new NoOpSecondaryAction(this);
		progressListener = new PrintProgressForwarder(this);
		// owner must be set before the task is built, because the task is given it.
		owner = creator;

		printTask = new PrintExamsTask(owner, (byte) 0);
		setDelegate(printTask);
	}

	@Override
	public final boolean cancelable() {
		return false;
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	@Override
	public final BackgroundTask getSecondaryAction() {
		return secondaryAction;
	}

}
