/*
 * A three-column Swing table model over a RoleSelectionStep: an import checkbox, the role name and
 * its usage count. Row order comes from selection.roleNames. The checkbox and count are looked up
 * by name in roleSelected and roleCounts. Only the checkbox column is editable, and edits are
 * written straight back into roleSelected.
 */
package SourceFile;

import javax.swing.table.AbstractTableModel;

final class CourseTableModel extends AbstractTableModel {
	private RoleSelectionStep selection;

	CourseTableModel(RoleSelectionStep selection) {
		this.selection = selection;
	}

	/**
	 * The marker byte is ignored; it only gives a second constructor signature.
	 */
	CourseTableModel(RoleSelectionStep selection, byte marker) {
		this(selection);
	}

	public final int getRowCount() {
		return selection.roleNames.size();
	}

	public final int getColumnCount() {
		return 3;
	}

	public final String getColumnName(int col) {
		switch (col) {
		case 0:
			return "Importieren";
		case 1:
			return "Rollen-Name";
		case 2:
			return "Anzahl Nutzungen";
		default:
			throw new IllegalArgumentException();
		}
	}

	public final Class getColumnClass(int col) {
		switch (col) {
		case 0:
			return Boolean.class;
		case 1:
			return String.class;
		case 2:
			return Integer.class;
		default:
			throw new IllegalArgumentException();
		}
	}

	public final boolean isCellEditable(int row, int col) {
		switch (col) {
		case 0:
			return true;
		case 1:
			return false;
		case 2:
			return false;
		default:
			throw new IllegalArgumentException();
		}
	}

	public final Object getValueAt(int row, int col) {
		switch (col) {
		case 0:
			// Yields null for a name with no entry in roleSelected.
			return selection.roleSelected.get(selection.roleNames.get(row));
		case 1:
			return selection.roleNames.get(row);
		case 2:
			return selection.roleCounts.get(selection.roleNames.get(row));
		default:
			throw new IllegalArgumentException();
		}
	}

	public final void setValueAt(Object value, int row, int col) {
		switch (col) {
		case 0:
			// The cast relies on column 0 being declared as Boolean in getColumnClass.
			selection.roleSelected.put(selection.roleNames.get(row), (Boolean) value);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}
}
