/*
 * Table model over a snapshot of degree rows: setRows copies the list into a Vector and caches its
 * size, and three columns read a row's name, short name and course count through getItem. The
 * columns are built once, on first request, and keep a reference to the model, so they also see
 * rows set later.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Table of the degree programmes of an evaluation: name, short name and number of courses.
 */
public final class DegreeTableModel extends AbstractFilteredTableModel {

	private TableColumn2[] columns;

	private Vector items;
	/**
	 * Cached size of items, updated only by setRows, so getRowCount reports the size of the last
	 * list handed in.
	 */
	private int rowCount;

	public DegreeTableModel(List items) {
		setRows(items);
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	public final void setRows(List items) {
		// Copies the elements into a new Vector, so later changes to the caller's list do not
		// reach the table.
		this.items = new Vector(items);
		rowCount = this.items.size();
		fireTableDataChanged();
	}

	final DegreeRow getItem(int row) {
		// Casts without a check: every element of items must be a DegreeRow, or this throws
		// ClassCastException.
		return (DegreeRow) items.get(row);
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			columns = new TableColumn2[] {
					new NameColumn(this),
					new ShortNameColumn(this),
					new CourseCountColumn(this)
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

	private static final class NameColumn extends TableColumn2 {
		private final DegreeTableModel model;

		NameColumn(DegreeTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Studiengang";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			DegreeRow item = model.getItem(row);
			return item.getName8();
		}
	}

	private static final class ShortNameColumn extends TableColumn2 {
		private final DegreeTableModel model;

		ShortNameColumn(DegreeTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Kürzel";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			DegreeRow item = model.getItem(row);
			return item.getShortName();
		}
	}

	private static final class CourseCountColumn extends TableColumn2 {
		private final DegreeTableModel model;

		CourseCountColumn(DegreeTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Veranstaltungen";
		}

		@Override
		protected final Class getType() {
			return Integer.class;
		}

		@Override
		public final Object getValue(int row) {
			DegreeRow item = model.getItem(row);
			// The count comes from the row's events object, not from a field of the row itself.
			return item.events.getCount();
		}
	}
}
