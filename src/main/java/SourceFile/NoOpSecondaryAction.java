/*
 * Background task whose execute does nothing. PrintExamsProcess returns it as its secondary
 * action, so PrintProgressForwarder has a target to fire generator progress on.
 */
package SourceFile;

final class NoOpSecondaryAction extends BackgroundTask {
	private PrintExamsProcess process;

	NoOpSecondaryAction(PrintExamsProcess printProcess) {
		super();
		process = printProcess;
	}

	@Override
	public final void execute() {
	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
