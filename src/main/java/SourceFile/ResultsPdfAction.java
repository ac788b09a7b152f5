/*
 * On each update notification, makes the PDF results panel refresh its course table.
 */
package SourceFile;

/**
 * Aktualisiert die Tabelle des Tabs.
 */
final class ResultsPdfAction extends UpdateHandler {

	private ResultsPdfPanel owner;

	ResultsPdfAction(ResultsPdfPanel panel) {
		owner = panel;
	}

	@Override
	public final void onUpdate() {
		owner.refreshTable();
	}
}
