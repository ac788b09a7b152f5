package SourceFile;

/**
 * Zeigt das Sekretariat an, zu dem der Teilnehmer gehoert.
 */
public class SecretariatColumn extends TableColumn2 {

	private ParticipantTableModel2 model;

	/**
	 * Konstruktor.
	 * 
	 * @param model
	 *            an welche Tabelle ist die Spalte gebunden
	 */
	protected SecretariatColumn(ParticipantTableModel2 model) {
		
		this.model = model;
	}
	
	@Override
	public String getTitle() {
		
		return "Sekretariat";
	}
	
	@Override
	public Class getType() {
		
		// Cell values are Secretariat objects. This column overrides neither isEditable nor
		// setRawValue.
		return Secretariat.class;
	}
	
	@Override
	public int getDefaultWidth() {
		return 100;
	}
	
	@Override
	public Object getValue(int rowIndex) {
		
		return model.getRow(rowIndex).getSecretariat();
	}
}
