/*
 * Numeric column for the relative pass limit in percent, editable only for PERCENT rows. An edit
 * caps the value at 100, derives the point limit from it and saves the row.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

final class PercentColumn extends TableColumn2 {

	private ExamPartTableModel model;
	
	PercentColumn(ExamPartTableModel model) {
		super();
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Prozent";
	}

	@Override
	public final Class getType() {
		return Double.class;
	}

	@Override
	public final Object getValue(int row) {
	    ExamPartRow dataRow = model.getRow(row);
	    return dataRow.percentPassed;
	}
	
	@Override
	public final boolean isCellEditable(int row) {
        ExamPartRow dataRow = model.getRow(row);
        return dataRow.passType == PassThresholdType.PERCENT;
    }
    
	@Override
	public final int getWidth() {
		return 110;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}
	
	@Override
	public final TableCellRenderer getRenderer(int row) {
	    return new ColoredCellRenderer(new PercentReadOnlyCondition(this, row), 
	            DbParamTableModelBase.grayStyle);
	}

	@Override
	public final void setRawValue(Object value, int row) {
		Double percent = (Double) value;
	    ExamPartRow dataRow = model.getRow(row);
	    // For example, 120 is stored as 100; with maxPoints 40, updatePercent then sets
	    // pointsPassed to 40.
	    dataRow.percentPassed = Math.min(percent.doubleValue(), 100.0);
	    // Must run before save, so the limit column shows the matching absolute value.
	    dataRow.updatePercent();
		dataRow.save();
	}

}
