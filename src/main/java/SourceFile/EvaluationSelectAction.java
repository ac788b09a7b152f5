/*
 * On each update notification, makes the selection panel refresh its course table.
 */
package SourceFile;

/**
 * Aktualisiert die Tabelle des Tabs.
 */
final class EvaluationSelectAction extends UpdateHandler {

	private EvaluationSelectPanel owner;

	EvaluationSelectAction(EvaluationSelectPanel panel) {
		owner = panel;
	}

	@Override
	public final void onUpdate() {
		owner.refreshTable();
	}
}
