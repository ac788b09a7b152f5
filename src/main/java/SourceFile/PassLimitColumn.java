/*
 * Numeric column for the absolute pass limit in points, editable only for ABSOLUTE rows. An edit
 * caps the value, recomputes the percentage from it and saves the row, so the percent column
 * follows.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

final class PassLimitColumn extends TableColumn2 {

	private ExamPartTableModel model;
	
	PassLimitColumn(ExamPartTableModel model) {
		super();
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Bestehensgrenze";
	}

	@Override
	public final Class getType() {
		return Double.class;
	}

	@Override
	public final Object getValue(int row) {
	    ExamPartRow dataRow = model.getRow(row);
	    return dataRow.pointsPassed;
	}
	
	@Override
    public final boolean isCellEditable(int row) {
        ExamPartRow dataRow = model.getRow(row);
        return dataRow.passType == PassThresholdType.ABSOLUTE;
    }
	
	@Override
	public final int getWidth() {
		return 130;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}
	
	@Override
	public final TableCellRenderer getRenderer(int row) {
	    return new ColoredCellRenderer(new PassLimitReadOnlyCondition(this, row), 
	            DbParamTableModelBase.grayStyle);
	}

	@Override
	public final void setRawValue(Object value, int row) {
		Double passPoints = (Double) value;
	    ExamPartRow dataRow = model.getRow(row);
	    // Values above the section maximum are capped. For example, 25 entered with maxPoints 20
	    // stores 20, which is 100 percent.
	    dataRow.pointsPassed = Math.min(passPoints.doubleValue(), dataRow.maxPoints);
	    // Brings percentPassed in line before save writes pointsPassed into the setting.
	    dataRow.updatePoints();
		dataRow.save();
	}

}
