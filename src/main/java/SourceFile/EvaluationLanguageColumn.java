/*
 * Column showing a person's preferred evaluation language as a Language value from the rows of a
 * ParticipantTableModel2. It overrides no setter, so no edit reaches the Person, and it is marked
 * unsortable.
 */
package SourceFile;

import de.talvano.common.Language;

/**
 * Bevorzugte Auswertungssprache der Person.
 */
final class EvaluationLanguageColumn extends TableColumn2 {

	private ParticipantTableModel2 model;

	private EvaluationLanguageColumn(ParticipantTableModel2 model) {
		this.model = model;
	}

	/** Konstruktor fuer Klassen im selben Paket. */
	EvaluationLanguageColumn(ParticipantTableModel2 model, byte unused) {
		this(model);
	}

	@Override
	public String getTitle() {
		return "Auswertungssprache (bevorzugt)";
	}

	@Override
	public Class getType() {
		return Language.class;
	}

	@Override
	public int getDefaultWidth() {
		return 80;
	}

	@Override
	public boolean isSortable() {
		return false;
	}

	@Override
	public Object getValue(int rowIndex) {
		return model.getRow(rowIndex).getLanguage();
	}
}
