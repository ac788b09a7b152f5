/*
 * Editable string column that reads and writes the ACTIONS_ID attribute of the entity in each row,
 * as given by the table model's getEntity.
 */
package SourceFile;

/**
 * ActionsId-Spalte
 */
public final class ActionsIdColumn extends TableColumn2 {

	private EntityTableModelBase table;

	/**
	 * Konstruktor
	 *
	 * @param table
	 *            Tabellenmodell
	 */
	public ActionsIdColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final String getTitle() {
		return "aCTIons ID";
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
		// getType reports String, so the editor is expected to deliver a String here; the cast
		// depends on that.
		this.table.getEntity(row).setAttribute(AttributeKey.ACTIONS_ID, (String) value);
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getAttribute(AttributeKey.ACTIONS_ID);
	}

}
