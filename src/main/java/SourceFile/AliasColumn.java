/*
 * Editable text column that reads and writes the title of the row's lecturer, saving each edit at
 * once through writeChanges.
 */
package SourceFile;

final class AliasColumn extends TableColumn2 {
	private KlausParticipantsTableModel model;

	AliasColumn(KlausParticipantsTableModel model) {
		this.model = model;
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("participantstable.tc.alias");
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public Class getType() {
		return String.class;
	}

	@Override
	public void setRawValue(Object v, int rowIndex) {
		// The cast expects the String that getType declares; another value type would throw
		// ClassCastException.
		String title = (String) v;
		Person person = model.getRow(rowIndex).getLecturer();
		person.setTitle(title);
		person.writeChanges();
	}

	@Override
	public Object getValue(int rowIndex) {
		Course2 course2 = model.getRow(rowIndex);
		return course2.getLecturer().getTitle();
	}
}
