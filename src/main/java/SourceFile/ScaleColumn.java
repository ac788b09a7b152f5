package SourceFile;

/**
 * shows the scale of an answer range and, if present, the scale of its
 * secondary range
 */
public final class ScaleColumn extends TableColumn2 {

	private AnswerRangeTableModel2 table;
	
	protected ScaleColumn(AnswerRangeTableModel2 table) {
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
		return 400;
	}

	/**
	 * Method getTitle
	 * 
	 * @return the title
	 */
	@Override
	public final String getTitle() {
		return "Skala";
	}

	@Override
	public final Class getType() {
		return String.class;
	}
	
	/**
	 * Method getValue
	 * 
	 * @param row
	 * @return the scale label of the row
	 */
	@Override
	public final Object getValue(int row) {
		AnswerRange range;
		// Joins both labels as "primary / secondary" when a secondary range exists. Editability is
		// left to TableColumn2.
		String s = (range = table.getRow(row)).buildLabel();
		if (range.hasSecondary()) {
			s += " / " + range.secondary.buildLabel();
		}
		return s;
	}

}
