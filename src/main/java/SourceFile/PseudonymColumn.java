/*
 * Column showing a participant's pseudonym from a ParticipantTableModel. It has no setter
 * override.
 */
package SourceFile;

final class PseudonymColumn extends TableColumn2 {

	private ParticipantTableModel model;

	private PseudonymColumn(ParticipantTableModel model) {
		this.model = model;
	}

	/** Konstruktor fuer Klassen im selben Paket. */
	PseudonymColumn(ParticipantTableModel model, byte unused) {
		this(model);
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("tablemodelparticipant.colname.pseudonym");
	}

	@Override
	public Class getType() {
		return String.class;
	}

	@Override
	public Object getValue(int row) {
		String cur = model.getParticipant(row).getPseudonym();

		// When there is no pseudonym, the cell shows the text of the participant.nopseudonym
		// message instead of null.
		return cur != null ? cur : Messages.getDefaultMessage("participant.nopseudonym");
	}
}
