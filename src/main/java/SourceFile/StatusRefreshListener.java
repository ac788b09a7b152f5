/*
 * Scheduled job that asks its status bar to refresh the display.
 */
package SourceFile;

final class StatusRefreshListener implements Job {
	private StatusBar panel;

	StatusRefreshListener(StatusBar panel) {this.panel = panel;}

	@Override
	public final void perform() {
		panel.updateDisplay();
	}

}
