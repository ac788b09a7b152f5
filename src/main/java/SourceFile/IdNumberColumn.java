/*
 * Editable column for the row's KVV id: getValue reads it, setRawValue stores the trimmed input,
 * and formatCell checks the trimmed text with Application.validateIdNumber.
 */
package SourceFile;

final class IdNumberColumn extends TableColumn2 {
	private KlausParticipantsTableModel model;

	IdNumberColumn(KlausParticipantsTableModel model) {
		this.model = model;
	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("participantstable.tc.idnumber");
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
	public String formatCell(int rowIndex, Object value) {
		String idNumber = (String) value;
		if (idNumber == null) {
			return null;
		}
		// Trimming before the check matches what setRawValue stores, so leading or trailing spaces
		// do not affect validation.
		idNumber = idNumber.trim();
		return Application.validateIdNumber(idNumber);
	}

	@Override
	public void setRawValue(Object v, int rowIndex) {
		String idNumber = (String) v;
		if (idNumber == null)
			idNumber = "";
		model.getRow(rowIndex).setKvvId(idNumber.trim());
	}

	@Override
	public Object getValue(int rowIndex) {
		return model.getRow(rowIndex).getKvvId();
	}
}
