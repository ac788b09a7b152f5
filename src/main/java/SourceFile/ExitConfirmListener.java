/*
 * Exits the application with the stored code when refreshed; ExitApplicationAction sets it as the
 * close listener of its report dialog.
 */
package SourceFile;

final class ExitConfirmListener implements Refreshable2 {

	private ExitApplicationAction action;
	private int exitCode;

	ExitConfirmListener(ExitApplicationAction action, int exitCode) {
		this.action = action;
		this.exitCode = exitCode;
	}

	@Override
	public final void refresh() {
		AppContext.exit(exitCode);
	}
}
