/*
 * Editable column that shows the last name of each participant row's lecturer and stores edits as
 * that person's name.
 */
package SourceFile;

final class KlausParticipantLastNameColumn extends TableColumn2 {
	private KlausParticipantsTableModel model;

	KlausParticipantLastNameColumn(KlausParticipantsTableModel model) {
		this.model = model;
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("participants.last.name");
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
		String name = (String) v;
		Person person = model.getRow(rowIndex).getLecturer();
		// The write goes through setName while the read uses getLastName, and writeChanges follows
		// so the person's change is written with the edit.
		person.setName(name);
		person.writeChanges();
	}

	@Override
	public Object getValue(int rowIndex) {
		return model.getRow(rowIndex).getLecturer().getLastName();
	}
}
