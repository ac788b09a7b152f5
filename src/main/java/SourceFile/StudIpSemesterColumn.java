/*
 * Editable String column showing the STUDIP_SEM_ID attribute of the entity behind each row.
 * StudIpEvaluationImportTask fills it with the semester key after creating a course.
 */
package SourceFile;

/**
 * Die Stud.IP-Semesterkennung der Veranstaltung (editierbar).
 */
public final class StudIpSemesterColumn extends TableColumn2 {

	private EntityTableModelBase table;

	public StudIpSemesterColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final String getTitle() {
		return "Stud.IP Semester";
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
		// The value is cast to String to match getType and written onto the row's entity. This
		// method does not save it.
		this.table.getEntity(row).setAttribute(AttributeKey.STUDIP_SEM_ID, (String) value);
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getAttribute(AttributeKey.STUDIP_SEM_ID);
	}
}
