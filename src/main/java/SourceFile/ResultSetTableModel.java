/*
 * Presents a JDBC ResultSet as a Swing table model, reading column data from its metadata and
 * cells by moving the cursor. SQL errors are logged and replaced by fallbacks: zero counts,
 * "<error>" names and empty cells.
 */
package SourceFile;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Verpackt ein ResultSet und macht es zum TableModel.
 * 
 */
public class ResultSetTableModel extends AbstractTableModel {
	private static Logger log = Logger.getLogger(ResultSetTableModel.class);
	private ResultSet resultSet;
	private ResultSetMetaData metaData;

	public ResultSetTableModel(ResultSet resultSet) throws SQLException {
		this.resultSet = resultSet;
		this.metaData = resultSet.getMetaData();
	}

	public int getColumnCount() {
		try {
			return metaData.getColumnCount();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			return 0;
		}
	}

	public String getColumnName(int column) {
		try {
			// Swing columns count from 0, JDBC columns from 1.
			return metaData.getColumnName(column + 1);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			return "<error>";
		}
	}

	public int getRowCount() {
		try {
			// Needs a scrollable result set: the cursor jumps to the last row to count and returns
			// before the first, so an empty set yields 0.
			resultSet.last();
			int rowCount = resultSet.getRow();
			resultSet.beforeFirst();
			return rowCount;
		} catch (SQLException e) {
			log.error("getRowCount", e);
			return 0;
		}
	}

	public Object getValueAt(int row, int column) {
		try {
			resultSet.absolute(row + 1);
			return resultSet.getObject(column + 1);
		} catch (SQLException e) {
			log.error("getValueAt", e);
			return "";
		}
	}

}
