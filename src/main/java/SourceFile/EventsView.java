/*
 * Read-only table of all user log entries. The first getTableModel call creates the model and
 * fills it, and reloadData refills it. There is no editor or view list, and committing or loading
 * values does nothing.
 */
package SourceFile;

import java.util.List;

/**
 * Table of the user log: who did what in which area and evaluation, newest first.
 */
public final class EventsView extends AbstractTableView {

	private UserLogTableModel panel;

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (panel == null) {
			panel = new UserLogTableModel();
			fill();
		}
		return panel;
	}

	@Override
	public final void reloadData() {
		fill();
	}

	/**
	 * Uses panel without a null check, so reloadData works only after getTableModel has run.
	 * rowCount is set to the new list's size before listeners are told the data changed.
	 */
	private void fill() {
		panel.rows = UserLog.getAllLogEntries();
		panel.rowCount = panel.rows.size();
		panel.fireTableDataChanged();
	}

	@Override
	public final void commitValue(Object value) {
	}

	@Override
	public final void loadValue(Object value) {
	}

	@Override
	protected final String getPageTitle() {
		return "Benutzerprotokoll";
	}

	@Override
	public final String getCategoryTitle() {
		return "Protokoll";
	}

	@Override
	public final String getDescription() {
		return "Aktionen der Benutzer ansehen";
	}
}
