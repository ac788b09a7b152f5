/*
 * Shows a read-only yes or no text per participant row, taken from the row's AA_CLAUSE_REFEREE
 * attribute; edits are ignored.
 */
package SourceFile;

final class AaClauseColumn extends TableColumn2 {

	private KlausParticipantsTableModel	model;

	AaClauseColumn(KlausParticipantsTableModel model) {
		this.model = model;
	}

	@Override
	public final void setValue(Object value, int rowIndex) {
		// do nothing
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.tc.aaclause.name");
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int rowIndex) {
		Course2 row = model.getRow(rowIndex);
		String isRefereeStr = row.getAttribute(AttributeKey.AA_CLAUSE_REFEREE);
		// Boolean.parseBoolean gives true only for "true" in any case, so a missing (null) or any
		// other attribute value shows as no.
		boolean isReferee = Boolean.parseBoolean(isRefereeStr);
		if (isReferee) {
			return Messages.getDefaultMessage("generic.yes");
		} else {
			return Messages.getDefaultMessage("generic.no");
		}
	}
}
