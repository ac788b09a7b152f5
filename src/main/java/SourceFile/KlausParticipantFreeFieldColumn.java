/*
 * Editable column for one numbered free field of the exam participants. Its title is the display
 * name the current evaluation gives that field. Values are read from, and written to, the row's
 * free field of the same number.
 */
package SourceFile;

final class KlausParticipantFreeFieldColumn extends TableColumn2 {
	
	private int						fieldNumber;

	private KlausParticipantsTableModel	model;

	public KlausParticipantFreeFieldColumn(KlausParticipantsTableModel model, int fieldNumber) {
		this.model = model;
		this.fieldNumber = fieldNumber;
	}

	@Override
	public String getTitle() {
		return ExtendedParticipantPart.getFreedbParam(fieldNumber).getDisplayName(AppContext.getCurrentEvaluation());
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void setValue(Object v, int rowIndex) {
		// The edited value is turned into text with toString, so any value type from the editor is
		// stored as a string; no writeChanges call follows here.
		model.getRow(rowIndex).setFreeField(fieldNumber, v.toString());
	}

	@Override
	public Class getType() {
		return String.class;
	}

	@Override
	public Object getValue(int rowIndex) {
		return model.getRow(rowIndex).getFreeField(fieldNumber);
	}
}
