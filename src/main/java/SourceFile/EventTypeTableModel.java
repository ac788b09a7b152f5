/*
 * Table model over a private copy of course types whose row count is fixed when the items are set.
 * Its seven columns are built once on first request and reach each row through getItem.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

public final class EventTypeTableModel
		extends AbstractFilteredTableModel {

	private TableColumn2[] columns;

	private Vector items;
	private int rowCount;

	public EventTypeTableModel(Vector items) {
		setItems(items);
	}

	@Override
	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelVATyp";
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	public final void setItems(Vector items) {
		// Copying means later changes to the caller's vector do not alter these rows; a null
		// argument makes addAll throw.
		this.items = new Vector();
		this.items.addAll(items);
		rowCount = this.items.size();
	}

	final CourseType getItem(int row) {
		return (CourseType) items.get(row);
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		// Built once; later calls return the same array in the order listed.
		if (columns == null) {
			columns = new TableColumn2[] {
					new InternalNameColumn(this),
					new DisplayNameColumn(this),
					new CatalogsColumn(this),
					new CatalogCountColumn(this),
					new EventTypePaperSettingColumn(this),
					new EventTypeCountColumn(this),
					new ResponseColumn(this, true)
			};
		}
		return columns;
	}

	@Override
	protected final List getRows() {
		return items;
	}

	@Override
	public final Object getRowValue(int row) {
		return getItem(row);
	}
}
