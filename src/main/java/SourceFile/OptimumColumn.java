/*
 * Shows and edits the optimum side of each answer range with a combo box over all OptimumSide
 * values. The combo box and its DefaultCellEditor are shared by all rows, so getEditor first
 * selects the row's current optimum and then hands out the editor. A cell is editable only for a
 * range without a secondary range, and only when the catalog is not shuffled or belongs to the
 * current user.
 */
package SourceFile;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

public  final class OptimumColumn extends TableColumn2 {

	private AutoSizeComboBox comboModel = new AutoSizeComboBox(OptimumSide.values());

	private TableCellEditor editor = new DefaultCellEditor(comboModel);
	
	private AnswerRangeTableModel2 table;
	
	/**
	 * Constructor for OptimumColumn.
	 */
	protected OptimumColumn(AnswerRangeTableModel2 table) {
		super();
		this.table = table;
	}

	/**
	 * Method getType
	 */
	@Override
	public final Class getType() {
		return OptimumSide.class;
	}

	/**
	 * Method isCellEditable
	 */
	@Override
	public final boolean isCellEditable(int row) {
		// For example, a shuffled catalog of another user gives false; an unshuffled one gives
		// true unless the range has a secondary range.
		return !table.getRow(row).hasSecondary() && (!table.catalog.shuffle || table.catalog.isOwnedByCurrentUser());
	}

	/**
	 * Method getDefaultWidth
	 */
	@Override
	public final int getDefaultWidth() {
		return 60;
	}

	/**
	 * Method getEditor
	 */
	@Override
	public final TableCellEditor getEditor(int row) {
		// Sets the shared combo box to this row's value before editing starts.
		comboModel.setSelectedItem(getOptimum(row));
		return editor;
	}

	private OptimumSide getOptimum(int row) {
		AnswerRange range = table.getRow(row);
		return range.optimum;
	}

	/**
	 * Method getTitle
	 */
	@Override
	public final String getTitle() {
		return "Optimum";
	}
	/**
	 * Method setValue
	 */
	@Override
	public final void setRawValue(Object value, int row) {
		OptimumSide optimum = (OptimumSide) value;

		// A null choice, or a model without a catalog, leaves the row unchanged.
		if (table.catalog == null || optimum == null)
			return;

		table.getRow(row).setOptimum(optimum);
	}

	@Override
	public final Object getValue(int row) {
		return getOptimum(row);
	}

}
