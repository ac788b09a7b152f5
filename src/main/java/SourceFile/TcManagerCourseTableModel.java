/*
 * Table model over the loaded records with eight columns; only column 6, a checkbox, is editable.
 * selected holds the chosen records. statuses, filled by statusLoader, maps records that already
 * exist as courses to that course, whose evaluation label column 7 shows. Records with a status
 * cannot be ticked.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public final class TcManagerCourseTableModel extends AbstractTableModel {

	/**
	 * ImportStatusLoader logs its lookup errors through this logger.
	 */
	static final Logger LOG = Logger.getLogger(ImportStatusLoader.class);

	ImportData4 source;
	ArrayList selected = new ArrayList();
	HashMap statuses = new HashMap();

	ImportStatusLoader statusLoader = new ImportStatusLoader(this);

	public TcManagerCourseTableModel(ImportData4 dataSource) {
		source = dataSource;
	}

	public final int getColumnCount() {
		return 8;
	}



	public final int getRowCount() {
		return source.entries.size();
	}



	public final Object getValueAt(int row, int col) {
		TcCourseRecord course = getCourse(row);
		switch (col) {
			case 0: return null;
			case 1: return null;
			case 2: return null;
			case 3: return null;
			case 4: return null;
			case 5: return null;
			case 6: return selected.contains(course);
			case 7: return statuses.containsKey(course) ? ((Course2) statuses.get(course)).getEvaluation().getLabel(true) : "<keine>";
		}
		// A column index beyond 7 throws.
		throw new IllegalArgumentException();
	}



	public final String getColumnName(int col) {
		switch (col) {
			case 0: return "Nummer";
			case 1: return "Name";
			case 2: return "Begin";
			case 3: return "Standort";
			case 4: return "Lieferart";
			case 5: return "Rundfunkanstalt";
			case 6: return "Importieren";
			case 7: return "In Evaluation";
			default: throw new IllegalArgumentException();
		}
	}



	public final Class getColumnClass(int col) {
		// JTable renders column 6 as a checkbox because its class is Boolean, and column 2 is
		// declared as Date.
		return col == 6 ? Boolean.class : col == 2 ? Date.class : String.class;
	}



	public final boolean isCellEditable(int row, int col) {
		TcCourseRecord course = getCourse(row);
		boolean exists = statuses.containsKey(course);
		return !exists && col == 6;
	}



	private TcCourseRecord getCourse(int row) {
		return (TcCourseRecord) source.entries.get(row);
	}



	public final void setValueAt(Object value, int row, int col) {
		// Only column 6 is editable, so the value is the checkbox's Boolean. Ticking adds the
		// row's record to selected, and unticking removes it.
		Boolean include = (Boolean) value;
		if (include.booleanValue()) {
			selected.add(getCourse(row));
		} else {
			selected.remove(getCourse(row));
		}
	}

}
