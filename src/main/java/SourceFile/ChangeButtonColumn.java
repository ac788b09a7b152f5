/*
 * Defines the button column of the answer range table. Each cell's value is the row's AnswerRange,
 * shown by one ChangeButtonRenderer and edited by one ChangeButtonEditor, both shared by every
 * row. The column has no title, is editable only while the model is, and ignores values set into
 * it.
 */
package SourceFile;

import javax.swing.JCheckBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class ChangeButtonColumn extends TableColumn2 {
	private ChangeButtonRenderer renderer;
	private ChangeButtonEditor editor;
	private AnswerRangeTableModel2 table;

	/**
	 * Constructor for ChangeButtonColumn.
	 */
	private ChangeButtonColumn(AnswerRangeTableModel2 table) {
		super();
		this.table = table;
		renderer = new ChangeButtonRenderer(table);
		editor = new ChangeButtonEditor(table, new JCheckBox());
	}

	/**
	 * Method getTitle
	 */
	@Override
	public final String getTitle() {
		return "";
	}

	/**
	 * Method getType
	 */
	@Override
	public final Class getType() {
		// Cells carry the AnswerRange itself, as getValue returns it.
		return AnswerRange.class;
	}

	/**
	 * Method getRenderer
	 */
	@Override
	public final TableCellRenderer getRenderer(int columnIndex) {
		return renderer;
	}

	/**
	 * Method getEditor
	 */
	@Override
	public final TableCellEditor getEditor(int row) {
		return editor;
	}

	@Override
	public final boolean isEditable() {
		return table.editable;		
	}
	
	@Override
	public final void setRawValue(Object value, int row) {
		
	}

	@Override
	public final Object getValue(int rowIndex) {
		return table.getRow(rowIndex);
	}

	/**
	 * The constructor the answer range model calls; it forwards to the private one.
	 */
	ChangeButtonColumn(AnswerRangeTableModel2 table, byte marker) {
		this(table);
	}

}
