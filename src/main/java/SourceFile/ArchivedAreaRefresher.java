package SourceFile;

import java.awt.EventQueue;

final class ArchivedAreaRefresher extends UpdateHandler {
	
	private AbstractTableView view;

	/**
	 * constructor
	 */
	ArchivedAreaRefresher(AbstractTableView view) {
		this.view = view;
	}

	/**
	 * Reacts to area changes only, by refreshing the view's table.
	 */
	@Override
	public final void onAreaChange() {	
		// The table is refilled on the event thread, which paints it; run from an action thread, its
		// rows were replaced while they were painted.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(this::onAreaChange);
			return;
		}
		view.refreshTable();
	}
	
}
