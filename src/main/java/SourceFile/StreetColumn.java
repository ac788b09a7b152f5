/*
 * Editable street column that reads and writes the participant at a row of a
 * ParticipantTableModel, with its heading taken from a message key.
 */
package SourceFile;

final class StreetColumn extends TableColumn2 {

	private ParticipantTableModel model;

	private StreetColumn(ParticipantTableModel model) {
		this.model = model;
	}

	/** Konstruktor fuer Klassen im selben Paket. */
	StreetColumn(ParticipantTableModel model, byte unused) {
		this(model);
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("tablemodelparticipant.colname.street");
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
	 * The value is cast to String and stored unchanged, with no trimming or length check.
	 */
	@Override
	public void setRawValue(Object value, int row) {
		String newValue = (String) value;

		model.getParticipant(row).setStreet(newValue);
	}

	@Override
	public Object getValue(int row) {
		return model.getParticipant(row).getStreet();
	}
}
