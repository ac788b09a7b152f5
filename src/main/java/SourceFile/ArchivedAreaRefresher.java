package SourceFile;

final class ArchivedAreaRefresher extends UpdateHandler {
	
	private ArchivedAreaView view;

	/**
	 * constructor
	 */
	ArchivedAreaRefresher(ArchivedAreaView view) {
		this.view = view;
	}

	/**
	 * Reacts to area changes only, by refreshing the view's table.
	 */
	@Override
	public final void onAreaChange() {	
		view.refreshTable();
	}
	
}
