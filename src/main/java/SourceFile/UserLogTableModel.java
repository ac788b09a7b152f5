/*
 * Table model over user-log entries with five columns (user, subject, evaluation, event and
 * timestamp), built once on first request and cached.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class UserLogTableModel
		extends AbstractFilteredTableModel {

	/**
	 * rows and rowCount are package-visible and only read here; getRowCount reports rowCount
	 * rather than rows.size(), so whoever fills rows must set rowCount to match.
	 */
	List rows = new ArrayList();
	int rowCount;
	private TableColumn2[] columns;

	List filteredRows = new ArrayList();
	List sortedRows = new ArrayList();
	List visibleRows = new ArrayList();
	List cachedRows = new ArrayList();

	@Override
	protected final List getRows() {
		return rows;
	}

	@Override
	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelUserlog";
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			ArrayList cols = new ArrayList();
			cols.add(new UserColumn(this));
			cols.add(new UserLogSubjectColumn(this));
			cols.add(new UserLogEvaluationColumn(this));
			cols.add(new UserLogEventColumn(this));
			cols.add(new TimestampColumn(this));
			columns = (TableColumn2[]) cols.toArray(new TableColumn2[cols.size()]);
		}
		return columns;
	}

	UserLog getLogEntry(int row) {
		// The cast assumes every element of rows is a UserLog.
		return (UserLog) rows.get(row);
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	@Override
	public final Object getRowValue(int row) {
		return getLogEntry(row);
	}

}
