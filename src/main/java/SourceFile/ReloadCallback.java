/*
 * Forwards change notifications to the dialog's refreshState with saving enabled, so edits are
 * stored before the selection reloads.
 */
package SourceFile;

final class ReloadCallback implements Callback {

	private PqSettingsDialog dialog;

	ReloadCallback(PqSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onChange() {
		dialog.refreshState(true);
	}

}
