/*
 * Refreshes the owning panel's table on both update and reload notifications, so either kind of
 * event brings the table up to date.
 */
package SourceFile;

/**
 * Aktualisiert die Tabelle bei Aenderungen.
 */
final class LinkRemoveAction extends UpdateHandler {

	private LinkRemovePanel owner;

	LinkRemoveAction(LinkRemovePanel panel) {
		owner = panel;
	}

	@Override
	public final void onUpdate() {
		owner.refreshTable();
	}

	@Override
	public final void onReload() {
		owner.refreshTable();
	}
	
}
