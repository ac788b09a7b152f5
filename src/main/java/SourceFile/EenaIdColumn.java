/*
 * Editable String column that reads and writes the EENA_EXT_ID attribute of the entity behind each
 * row, fetching that entity from the owning table model for every access.
 */
package SourceFile;

/**
 * Die Veranstaltungskennung der Nordakademie (editierbar).
 */
public final class EenaIdColumn extends TableColumn2 {

	private EntityTableModelBase table;

	public EenaIdColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final String getTitle() {
		return "Nordakademie Id";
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
		// The value is cast to String, so any other type throws ClassCastException before the
		// entity changes.
		this.table.getEntity(row).setAttribute(AttributeKey.EENA_EXT_ID, (String) value);
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getAttribute(AttributeKey.EENA_EXT_ID);
	}
}
