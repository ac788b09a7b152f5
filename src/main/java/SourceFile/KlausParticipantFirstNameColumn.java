/*
 * Editable column of the exam participant table that shows the first name of the person each row
 * returns as lecturer, looking the row up in the model by its index.
 */
package SourceFile;

final class KlausParticipantFirstNameColumn extends TableColumn2 {
	private KlausParticipantsTableModel model;

	KlausParticipantFirstNameColumn(KlausParticipantsTableModel model) {
		this.model = model;
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("participantstable.tc.first.name");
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
		// The cast relies on getType being String, so the cell editor hands over text.
		String firstName = (String) v;
		Person person = model.getRow(rowIndex).getLecturer();
		person.setFirstName(firstName);
		// writeChanges follows the setter at once, so the person's change is written as part of
		// the cell edit.
		person.writeChanges();
	}

	@Override
	public Object getValue(int rowIndex) {
		return model.getRow(rowIndex).getLecturer().getFirstName();
	}
}
