/*
 * Shows how many question catalogs a course type row holds, taken as the size of its sub-item
 * list; sorting on this column is turned off.
 */
package SourceFile;

final class CatalogCountColumn
		extends TableColumn2 {

	private EventTypeTableModel owner;

	CatalogCountColumn(EventTypeTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Anzahl Fragenkataloge";
	}

	@Override
	public final Class getType() {
		return Integer.class;
	}

	@Override
	public final boolean isSortable() {
		return false;
	}

	@Override
	public final Object getValue(int row) {
		return owner.getItem(row).getSubItems().size();
	}

}
