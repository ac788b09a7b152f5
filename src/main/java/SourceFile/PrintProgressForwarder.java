/*
 * Relays generator progress (value, maximum, text) to the process's secondary action, so it shows
 * on the second progress level.
 */
package SourceFile;

final class PrintProgressForwarder implements ResultConsumer {
	private PrintExamsProcess process;

	PrintProgressForwarder(PrintExamsProcess printProcess) {
		process = printProcess;
	}

	@Override
	public final void accept(ParallelCourseConfig progressUtils) {
		process.secondaryAction.fireProgress(progressUtils.getValue(),
				progressUtils.getMaximum(), progressUtils.getText(), null);
	}

}
