/*
 * Editable String column showing the STUDIP_VL_ID attribute of the entity behind each row.
 * StudIpEvaluationImportTask sets that attribute to the StudIP course id.
 */
package SourceFile;

/**
 * Die Stud.IP-Kennung der Veranstaltung (editierbar).
 */
public final class StudIpIdColumn extends TableColumn2 {

	private EntityTableModelBase table;

	public StudIpIdColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final String getTitle() {
		return "Stud.IP Id";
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
		// The value is cast to String to match getType and is set straight on the entity. No save
		// call is made here.
		this.table.getEntity(row).setAttribute(AttributeKey.STUDIP_VL_ID, (String) value);
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getAttribute(AttributeKey.STUDIP_VL_ID);
	}
}
