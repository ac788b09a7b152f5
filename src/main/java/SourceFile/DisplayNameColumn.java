/*
 * Editable display-name column for course types, with 100 as both default and maximum width. It
 * reads and writes the item's title and renders in gray style when the item's display name is
 * empty.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

final class DisplayNameColumn
		extends TableColumn2 {

	final EventTypeTableModel owner;

	DisplayNameColumn(EventTypeTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Anzeigename";
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final int getDefaultWidth() {
		return 100;
	}

	@Override
	public final int getMaxWidth() {
		return getDefaultWidth();
	}

	@Override
	public final TableCellRenderer getRenderer(int row) {
		// A new condition and renderer are built on every call, each bound to this row.
		final RenderCondition cond = new RenderCondition(this, row);
		return new BaseCellRenderer(cond, BaseTableModel.grayStyle);
	}

	@Override
	public final void setRawValue(Object value, int row) {
		String answer = (String) value;
		owner.getItem(row).setTitle(answer);
	}

	@Override
	public final Object getValue(int row) {
		return owner.getItem(row).getTitle();
	}

}
