/*
 * Subject column of the user log table: each row shows the name of the log entry's subject.
 */
package SourceFile;

final class UserLogSubjectColumn
		extends TableColumn2 {

	private UserLogTableModel owner;

	UserLogSubjectColumn(UserLogTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Fach";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		Subject subject = owner.getLogEntry(row).getSubject();
		// An entry on the root subject is labelled "Koordination" instead of showing a subject
		// name.
		if (subject.equals(Subject.getRoot())) {
			return "Koordination";
		}
		else {
			return subject.getName9();
		}
	}

}
