/*
 * Editable column of an EvalTableModel showing the last name of each row's lecturer; an edit sets
 * the lecturer's name and saves the person at once.
 */
package SourceFile;

public final class EvalLastNameColumn extends TableColumn2 {
	private EvalTableModel model;

	protected EvalLastNameColumn(EvalTableModel aParent) {
		model = aParent;
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("participants.last.name");
	}

	public final Class getType() {
		return String.class;
	}

	public final boolean isEditable() {
		return true;
	}

	public final void setRawValue(Object aValue, int row) {
		final String value = (String)aValue;
		// A null value is ignored: the name stays unchanged and nothing is saved.
		if (value != null) {
			final Person user = model.getRow(row).getLecturer();
			user.setName(value);
			user.save();
		}
	}

	public final Object getValue(int row) {
		return model.getRow(row).getLecturer().getLastName();
	}
}
