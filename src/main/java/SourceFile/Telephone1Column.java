/*
 * Editable first-telephone column that reads and writes the participant at a row of a
 * ParticipantTableModel, with its heading taken from a message key.
 */
package SourceFile;

final class Telephone1Column extends TableColumn2 {

	private ParticipantTableModel model;

	private Telephone1Column(ParticipantTableModel model) {
		this.model = model;
	}

	/** Konstruktor fuer Klassen im selben Paket. */
	Telephone1Column(ParticipantTableModel model, byte unused) {
		this(model);
	}

	@Override
	public String getTitle() {

		return Messages.getDefaultMessage("tablemodelparticipant.colname.telephone1");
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
	 * The value is cast to String and stored unchanged, with no trimming or format check. A
	 * non-String value throws a ClassCastException.
	 */
	@Override
	public void setRawValue(Object value, int row) {

		String newValue = (String) value;

		model.getParticipant(row).setTelephone1(newValue);
	}

	@Override
	public Object getValue(int row) {

		return model.getParticipant(row).getTelephone1();
	}
}
