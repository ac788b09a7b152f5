/*
 * Numeric column showing the reachable points of each section, read from ResultCalculator when the
 * row was built. It overrides neither isCellEditable nor setRawValue, so it offers no way to
 * change the value.
 */
package SourceFile;

final class PointsColumn extends TableColumn2 {

	private ExamPartTableModel model;
	
	PointsColumn(ExamPartTableModel model) {
		super();
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Punkte";
	}

	@Override
	public final Class getType() {
		return Double.class;
	}

	@Override
	public final Object getValue(int row) {
	    ExamPartRow dataRow = model.getRow(row);
	    return dataRow.maxPoints;
	}
	
	@Override
	public final int getWidth() {
		return 80;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

}
