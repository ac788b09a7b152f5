/*
 * Text column for the fail-grade description of a section. It is editable only while a pass
 * criterion is active, and an edit writes the text into the row and saves it at once.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

final class FailGradeColumn extends TableColumn2 {

	private ExamPartTableModel model;
	
	FailGradeColumn(ExamPartTableModel model) {
		super();
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Nicht-Bestanden-Note";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
	    ExamPartRow dataRow = model.getRow(row);
	    return dataRow.passDescription;
	}
	
	@Override
    public final boolean isCellEditable(int row) {
        ExamPartRow dataRow = model.getRow(row);
        // With NONE the row shows the generated fail text, which save restores anyway, so editing
        // is blocked.
        return dataRow.passType != PassThresholdType.NONE;
    }
	
	@Override
	public final int getWidth() {
		return 200;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}
	
	@Override
	public final TableCellRenderer getRenderer(int row) {
	    // A new renderer is built per call; it grays the cell whenever the condition reports it as
	    // not editable.
	    return new ColoredCellRenderer(new FailGradeReadOnlyCondition(this, row), 
	            DbParamTableModelBase.grayStyle);
	}

	@Override
	public final void setRawValue(Object value, int row) {
		String passDesc = (String) value;
	    ExamPartRow dataRow = model.getRow(row);
		dataRow.passDescription = passDesc;
		// save stores the setting, saves the section and fires an update for this row only.
		dataRow.save();
	}

}
