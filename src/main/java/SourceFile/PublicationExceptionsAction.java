package SourceFile;

/**
 * Reagiert auf Änderungen und führt ein RefreshTable aus.
 */
final class PublicationExceptionsAction extends UpdateHandler {

	private PublicationExceptionsPanel owner;

	PublicationExceptionsAction(PublicationExceptionsPanel panel) {
		owner = panel;
	}

	@Override
	public final void onUpdate() {
		// Every update notification refreshes the owning panel's table.
		owner.refreshTable();
	}
}
