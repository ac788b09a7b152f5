/*
 * Table model over a GroupedSelectionModel with three columns: a checkbox, the row value's text
 * and the key of the group containing that value. Selection is stored inversely: a row is checked
 * unless its value is in excludedRows, and editing the checkbox removes the value from that set or
 * adds it. Only the checkbox column is editable.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class SelectionTableModel extends AbstractTableModel {
	private GroupedSelectionModel selector;
	
	private SelectionTableModel(GroupedSelectionModel selector) {
		this.selector = selector;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	SelectionTableModel(GroupedSelectionModel selector, byte unused) {
		this(selector);
	}

	@Override
	public int getRowCount() {
		return this.selector.rows.size();
	}

	@Override
	public int getColumnCount() {
		// checkbox, value, group key
		return 3;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return !this.selector.excludedRows.contains(this.selector.rows.get(rowIndex));
			case 1:
				return this.selector.rows.get(rowIndex).toString();
			case 2:
				// Groups are searched in the order of keys, and the first group whose list
				// contains the value wins; a value listed under keys A and B shows A if A comes
				// first, and a value in no group shows an empty cell.
				Object value = this.selector.rows.get(rowIndex);
				for (Iterator iter = this.selector.keys.iterator(); iter.hasNext();) {
					Object key = iter.next();
					if (((List)this.selector.groups.get(key)).contains(value)) {
						return key.toString();
					}
				}
				return ""; //$NON-NLS-1$
			default:
				throw new IllegalArgumentException("unknown colum "+columnIndex); //$NON-NLS-1$
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return (columnIndex == 0);
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Boolean.class;
			case 1:
			case 2:
				return String.class;
			default:
				throw new IllegalArgumentException("unknown colum "+columnIndex); //$NON-NLS-1$
		}
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return "Auswählen"; //$NON-NLS-1$
			case 1:
				return this.selector.valueTitle;
			case 2:
				return this.selector.keyTitle;
			default:
				throw new IllegalArgumentException("unknown column "+column); //$NON-NLS-1$
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				if (((Boolean)aValue).booleanValue()) {
					this.selector.excludedRows.remove(this.selector.rows.get(rowIndex));
				}
				else {
					this.selector.excludedRows.add(this.selector.rows.get(rowIndex));
				}
				break;
			default:
				throw new IllegalArgumentException("unknown column "+columnIndex); //$NON-NLS-1$
		}
	}
}
