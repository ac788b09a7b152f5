/*
 * An editable text column of an entity table, whose cells read and write the SEMIRO_ID attribute
 * of the entity at each row of the table model given to the constructor.
 */
package SourceFile;

/**
 * Die Semiro-Kennung der Veranstaltung (editierbar).
 */
public final class SemiroIdColumn extends TableColumn2 {

	private EntityTableModelBase table;

	public SemiroIdColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final String getTitle() {
		return "Semiro Id";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		// The value is cast to String to match getType, so any other type throws
		// ClassCastException.
		this.table.getEntity(row).setAttribute(AttributeKey.SEMIRO_ID, (String) value);
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getAttribute(AttributeKey.SEMIRO_ID);
	}
}
