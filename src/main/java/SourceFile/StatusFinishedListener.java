package SourceFile;

/**
 * Listener, der nach dem Laden des Status die Tabelle aktualisiert
 */
final class StatusFinishedListener
		implements Executable {

	private ParticipantStatusPerspective perspective;
	
	StatusFinishedListener(ParticipantStatusPerspective perspective) {
		this.perspective = perspective;
	}

	@Override
	public final void execute() {
		// Same order as the other perspectives' reset: columns first, then the table, then the
		// inherited reset.
		perspective.tableModel.refreshColumns();
		perspective.removeUnknownColumns();
		perspective.refreshTable();
		perspective.superReset();
	}
}
