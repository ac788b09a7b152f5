/*
 * Shows and edits the number of steps of each answer range as text. Editing is allowed only when
 * the model is editable and the range has neither step labels nor a secondary range. formatCell
 * checks entered text and setRawValue parses it into the range. A range with a secondary range
 * reads as both counts, for example "5 / 7".
 */
package SourceFile;

public final class StepsColumn extends TableColumn2 {

	private AnswerRangeTableModel2 table;
	
	protected StepsColumn(AnswerRangeTableModel2 table) {
		super();
		this.table = table;
	}

	@Override
	public final int getDefaultWidth() {
		return 60;
	}

	/**
	 * Method isCellEditable
	 * 
	 * @param row
	 * @return whether the steps of the row may be edited
	 */
	@Override
	public final boolean isCellEditable(int row) {
		if(!table.editable){
			return false;
		}
		if (table.getRow(row).hasStepLabels() || table.getRow(row).hasSecondary()) {
			return false;
		}
		return true;
	}

	
	private String validateSteps(int row, String value) {
		String val;
		// The base check runs first; any message it returns is returned as is.
		if ((val = super.formatCell(row, value)) != null) {
			return val;
		}
		try {
			// The row parameter is reused to hold the parsed number.
			row = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return "Die Anzahl der Schritte muss numerisch sein.";
		}
		// val is null here, and null means valid: "2" and "11" pass, "12" gets the range message,
		// and "x" the numeric message.
		if (row >= 2 && row <= 11) {
			return val;
		}
		return "Die Anzahl der Schritte muss zwischen 2 und 11 liegen.";
	}

	/**
	 * Method getTitle
	 * 
	 * @return the title
	 */
	@Override
	public final String getTitle() {
		return "Schritte";
	}

	/**
	 * Method getType
	 * 
	 * @return class
	 */
	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final String formatCell(int row, Object value) {
		return validateSteps(row, (String) value);
	}
	
	/**
	 * Method setValue
	 */
	@Override
	public final void setRawValue(Object value, int row) {
		String steps = (String) value;
		// A model without a catalog, or null text, leaves the row unchanged.
		if(table.catalog==null || steps==null){
			return;
		}
		AnswerRange range = table.getRow(row);
		try {
			// Text that does not parse is ignored and the steps stay as they were.
			range.setSteps(Integer.valueOf(Integer.parseInt(steps)));
		} catch (NumberFormatException exception) {
			
		}
	
	}	
	
	/**
	 * Method getValue
	 */
	@Override
	public final Object getValue(int rowIndex) {
		AnswerRange range;
		String steps = String.valueOf((range = table.getRow(rowIndex)).steps);
		if (range.hasSecondary()) {
			steps += " / " + String.valueOf(range.secondary.steps);
		}
		return steps;
	}
}
