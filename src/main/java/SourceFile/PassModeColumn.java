/*
 * Combo-box column for choosing a section's pass mode from the three PassThresholdType values. One
 * combo editor and one renderer serve every row, and the editor is preset to the row's mode each
 * time it is requested. A changed choice is written to the row and saved; for NONE, save also
 * resets both limits and the fail text.
 */
package SourceFile;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class PassModeColumn extends TableColumn2 {

	private TableCellEditor editor;

	private TableCellRenderer renderer;
    
    private AutoSizeComboBox typeCombo;
    
	private ExamPartTableModel model;
    
    PassModeColumn(ExamPartTableModel model) {
		super();
		this.typeCombo = new AutoSizeComboBox(PassThresholdType.values());
		this.editor = new DefaultCellEditor(typeCombo);
		this.renderer = new ComboTableCellRenderer();
		this.model = model;
	}

	@Override
    public final TableCellEditor getEditor(int row) {
        // The single combo is shared by all rows, so its selection must be set to this row's mode
        // before editing starts.
        this.typeCombo.setSelectedItem(getType(row));
        return this.editor;
    }

    @Override
    public final TableCellRenderer getRenderer(int row) {
        return this.renderer;
    }

    private PassThresholdType getType(int row) {
    	ExamPartRow dataRow = model.getRow(row);
    	return dataRow.passType;
    }
    
    @Override
	public final String getTitle() {
		return "Aktiv";
	}

	@Override
	public final Class getType() {
		return PassThresholdType.class;
	}

	@Override
	public final Object getValue(int row) {
	    return getType(row);
	}

	@Override
	public final boolean isEditable() {
		return true;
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
    public final boolean isEnabled() {
        return true;
    }

	@Override
	public final void setRawValue(Object value, int row) {
		PassThresholdType passMode = (PassThresholdType) value;
	    ExamPartRow dataRow = model.getRow(row);
		// Choosing the mode the row already has skips the save and the table update.
		if (dataRow.passType != passMode) {
			dataRow.passType = passMode;
			// Both limits are kept as they are. Switching from ABSOLUTE 10 of 20 points to
			// PERCENT, for example, saves "50.0%", because updatePoints had set percentPassed to
			// 50.
			dataRow.save();
		}
	}

}
