package SourceFile;

/**
 * Zeigt an, ob die Ergebnisse dieser Person oeffentlich einsehbar sind.
 */
public final class PublicResultColumn extends TableColumn2 {

	private ParticipantTableModel2 model;

	/**
	 * Konstruktor.
	 * 
	 * @param model
	 *            an welche Tabelle ist die Spalte gebunden
	 */
	protected PublicResultColumn(ParticipantTableModel2 model) {

		this.model = model;
	}

	@Override
	public String getTitle() {

		return "Erg. öffentl.";
	}

	@Override
	public boolean isEditable() {

		return true;
	}

	@Override
	public Class getType() {

		return Boolean.class;
	}

	@Override
	public int getDefaultWidth() {
		return 90;
	}

	@Override
	public boolean isSortable() {
		return false;
	}

	@Override
	public void setRawValue(Object value, int rowIndex) {

		// The cast relies on getType returning Boolean.class. The value is unboxed before it is
		// stored on the person.
		Boolean newValue = (Boolean) value;

		model.getRow(rowIndex).setResultsPublic(newValue.booleanValue());
	}

	@Override
	public Object getValue(int rowIndex) {

		return model.getRow(rowIndex).getResultsPublic();
	}
}
