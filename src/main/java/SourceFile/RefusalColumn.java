package SourceFile;

import de.talvano.common.Stuff;

public final class RefusalColumn extends TableColumn2 {

	private AnswerRangeTableModel2 table;
	
	protected RefusalColumn(AnswerRangeTableModel2 table) {
		super();
		this.table = table;
	}
	
	/**
	 * Method getDefaultWidth
	 * 
	 * @return the default width
	 */
	@Override
	public final int getDefaultWidth() {
		return 60;
	}

	
	/**
	 * Method isCellEditable
	 * 
	 * @param row
	 * @return whether the refusal text of the row may be edited
	 */
	@Override
	public final boolean isCellEditable(int row) {
		// Editable only when the model is editable and the row has no secondary range, so the
		// edited cell never holds a combined value.
		if(table.editable){
			return table.getRow(row).hasSecondary() == false;
		}
		
		return false;
		
	}
	

	/**
	 * Texts that Stuff.isEmpty reports as empty are shown as "<leer>" instead.
	 */
	private static String refusalText(AnswerRange range) {
		String refusal = (String) range.getTextMap().get(AnswerCode.REFUSE);
		if (!Stuff.isEmpty(refusal))
			return refusal;
		return "<leer>";
	}

	/**
	 * Method getTitle
	 * 
	 * @return the title
	 */
	@Override
	public final String getTitle() {
		return "Verweigerung";
	}

	/**
	 * Method getMaxWidth
	 * 
	 * @return the maximum width
	 */
	@Override
	public final int getMaxWidth() {
		return getDefaultWidth();
	}

	/**
	 * Method getType
	 * 
	 * @return the column type
	 */
	@Override
	public final Class getType() {
		return String.class;
	}

	/**
	 * Method setValue
	 */
	@Override
	public final void setRawValue(Object value, int row) {
		String refusal = (String) value;

		if (table.catalog != null) {
			AnswerRange range = table.getRow(row);
			range.setRefuseText(refusal);
		}
	}

	
	/**
	 * Method getValue
	 * 
	 * @return the refusal text, followed by the one of the secondary range if present
	 */
	@Override
	public final Object getValue(int row) {
		// With a secondary range both texts are joined, e.g. "Nein / <leer>".
		AnswerRange range;
		String text = refusalText(range = table.getRow(row));
		if (range.hasSecondary()) {
			text += " / " + refusalText(range.secondary);
		}
		return text;
	}  

}
