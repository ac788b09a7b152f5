/*
 * A table column that shows and edits, for each row, the CampusNet course id attribute of the
 * entity the table model holds at that row. It is editable but not sortable.
 */
package SourceFile;

/**
 * CampusNet-Spalte
 */
public final class CampusNetCourseIdColumn extends TableColumn2 {

	private EntityTableModelBase table;

	/**
	 * Konstruktor
	 *
	 * @param table
	 *            Tabellemodell
	 */
	public CampusNetCourseIdColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final String getTitle() {
		return "CampusNet Id";
	}

	@Override
	public final boolean isSortable() {
		return false;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		// The edited cell value is cast to String, matching the type getType reports, and is
		// written straight to the row's entity.
		this.table.getEntity(row).setAttribute(AttributeKey.CAMPUS_NET_VL_ID, (String) value);
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getAttribute(AttributeKey.CAMPUS_NET_VL_ID);
	}

}
