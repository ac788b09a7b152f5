/*
 * Editable e-mail address column that reads and writes the participant at a row of a
 * ParticipantTableModel, with its heading taken from a message key.
 */
package SourceFile;

final class EmailAddressColumn extends TableColumn2 {

	private ParticipantTableModel model;

	private EmailAddressColumn(ParticipantTableModel model) {
		this.model = model;
	}

	/** Konstruktor fuer Klassen im selben Paket. */
	EmailAddressColumn(ParticipantTableModel model, byte unused) {
		this(model);
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("tablemodelparticipant.colname.emailaddress");
	}

	@Override
	public Class getType() {
		return String.class;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * This class does not override formatCell, and it stores the text untrimmed, unlike
	 * EditableEmailColumn.
	 */
	@Override
	public void setRawValue(Object value, int row) {
		String newValue = (String) value;

		model.getParticipant(row).setEmailAddress(newValue);
	}

	@Override
	public Object getValue(int row) {
		return model.getParticipant(row).getEmailAddress();
	}
}
