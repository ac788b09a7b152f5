/*
 * Editable string column that reads and writes the CAMPUS_DUAL_ID attribute of the entity in each
 * row, as given by the table model's getEntity.
 */
package SourceFile;

/**
 * Campus Dual-Spalte
 */
public final class CampusDualIdColumn extends TableColumn2 {

	private EntityTableModelBase table;

	/**
	 * Konstruktor
	 *
	 * @param table
	 *            Tabellemodell
	 */
	public CampusDualIdColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final String getTitle() {
		return "Campus Dual-Id";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		// getType reports String, so the table editor is expected to supply a String; any other
		// non-null value makes this cast throw ClassCastException.
		this.table.getEntity(row).setAttribute(AttributeKey.CAMPUS_DUAL_ID, (String) value);
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getAttribute(AttributeKey.CAMPUS_DUAL_ID);
	}

}
