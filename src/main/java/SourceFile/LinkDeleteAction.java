/*
 * Refreshes the link-deletion panel's table whenever an update notification arrives.
 */
package SourceFile;

/**
 * Aktualisiert die Tabelle bei Aenderungen.
 */
final class LinkDeleteAction extends UpdateHandler {

	private LinkDeletePanel owner;

	LinkDeleteAction(LinkDeletePanel panel) {
		owner = panel;
	}

	@Override
	public final void onUpdate() {
		owner.refreshTable();
	}
}
