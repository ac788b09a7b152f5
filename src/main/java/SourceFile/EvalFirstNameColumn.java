/*
 * Editable column that shows and changes the first name of each row's lecturer in EvalTableModel,
 * with its header text taken from the message bundle.
 */
package SourceFile;

public final class EvalFirstNameColumn extends TableColumn2 {
	private EvalTableModel model;

	protected EvalFirstNameColumn(EvalTableModel aParent) {
		model = aParent;
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("participantstable.tc.first.name");
	}

	public final Class getType() {
		return String.class;
	}

	public final boolean isEditable() {
		return true;
	}

	/**
	 * Null edits are ignored. Otherwise the person is saved right after the change.
	 */
	public final void setRawValue(Object aValue, int row) {
		// A value that is not a String throws ClassCastException here, before any change is made.
		final String value = (String)aValue;
		if (value != null) {
			final Person user = model.getRow(row).getLecturer();
			user.setFirstName(value);
			user.save();
		}
	}

	public final Object getValue(int row) {
		return model.getRow(row).getLecturer().getFirstName();
	}
}
