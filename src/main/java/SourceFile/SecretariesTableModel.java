/*
 * Table model for the secretariat list, with one editable name column. SecretariatNameColumn
 * writes back into rows and fires update events here, so the row vector is shared with that
 * column.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SecretariesTableModel extends AbstractFilteredTableModel {

	private TableColumn2[] columns;
	Vector rows;
	private int rowCount;
	static {
		Logger.getLogger(SecretariesTableModel.class);
	}

	public SecretariesTableModel(Vector secretariats) {
		setRows(secretariats);
	}

	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelSekretariate";
	}

	/**
	 * The count is cached in setRows, so it only stays correct while rows is changed in place
	 * without being resized, as SecretariatNameColumn's rows.set does.
	 */
	public int getRowCount() {
		return rowCount;
	}

	public final void setRows(Vector rows2) {
		// The rows are copied into a new Vector, so the caller's vector and this model never share
		// changes.
		rows = new Vector();
		rows.addAll(rows2);
		rowCount = rows.size();
	}

	final Secretariat getRow(int rowIndex) {
		return (Secretariat)rows.get(rowIndex);
	}

	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			columns = new TableColumn2[] { new SecretariatNameColumn(this)};
		}
		return columns;
	}

	protected final List getRows() {
		return rows;
	}
	
	public final Object getRowValue(final int idx) {
		return getRow(idx);
	}
}
