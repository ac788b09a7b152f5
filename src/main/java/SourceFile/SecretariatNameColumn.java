/*
 * Editable single column that holds the location text of each Secretariat row in a
 * SecretariesTableModel, with a fixed width of 300.
 */
package SourceFile;

final class SecretariatNameColumn extends TableColumn2 {

	private SecretariesTableModel model;

	SecretariatNameColumn(SecretariesTableModel model) {
		this.model = model;
	}

	public final String getTitle() {
		return "Name und Ort des Sekretariats";
	}

	public final boolean isEditable() {
		return true;
	}

	public final Class getType() {
		return String.class;
	}

	public final int getDefaultWidth() {
		return 300;
	};

	public final int getPageSize() {
		return 2000;
	};

	/**
	 * The maximum width equals the default width, so the column cannot be widened past 300.
	 */
	public final int getMaxWidth() {
		return getDefaultWidth();
	};

	public final void setRawValue(Object newValue, int rowIndex) {
		final Secretariat row = model.getRow(rowIndex);
		final String newName = (String)newValue;
		// A name is accepted only if it is not blank after trimming and has at most 50 characters;
		// for example, "   " or a 51-character string is rejected.
		if (newName.trim().length() != 0 && newName.length() <= 50) {
			row.setLocation(newName);
		} else {
			// invalid name: put the unchanged row back and refresh the view
			model.rows.set(rowIndex, row);
			model.fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	public final Object getValue(int rowIndex) {
		return model.getRow(rowIndex).getLocation();
	}
}
