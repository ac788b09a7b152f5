/*
 * Text column showing each participant's title, with getValue and setRawValue both reaching the
 * participant the model holds at that row and the header text taken from the message bundle.
 */
package SourceFile;

final class ParticipantTitleColumn extends TableColumn2 {

	private ParticipantTableModel model;

	private ParticipantTitleColumn(ParticipantTableModel model) {
		this.model = model;
	}

	/** Konstruktor fuer Klassen im selben Paket. */
	ParticipantTitleColumn(ParticipantTableModel model, byte unused) {
		// The byte is ignored; it only opens the private constructor to classes of the package.
		this(model);
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("tablemodelparticipant.colname.title");
	}

	@Override
	public Class getType() {
		return String.class;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void setRawValue(Object value, int row) {
		String newValue = (String) value;

		model.getParticipant(row).setTitle(newValue);
	}

	@Override
	public Object getValue(int row) {
		return model.getParticipant(row).getTitle();
	}
}
