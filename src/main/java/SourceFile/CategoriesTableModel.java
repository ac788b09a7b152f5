/*
 * Table model listing categories as rows, with three columns: name, order value and course count.
 * The rows are a private copy taken by setItems. Each column object reads its cell through getItem
 * on the model that created it, so the columns always follow the current rows.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Table of the categories of an evaluation: name, position and number of courses.
 */
public final class CategoriesTableModel extends AbstractFilteredTableModel {

	/**
	 * Built once on first request and then reused, so each column object keeps pointing at this
	 * model.
	 */
	private TableColumn2[] columns;

	private Vector items;
	private int rowCount;

	public CategoriesTableModel(Vector items) {
		setItems(items);
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	/**
	 * Copying into a new Vector keeps later changes to the caller's vector out of the table.
	 * rowCount is fixed here and only changes on the next setItems.
	 */
	public final void setItems(Vector items) {
		this.items = new Vector();
		this.items.addAll(items);
		rowCount = this.items.size();
	}

	final Category getItem(int row) {
		return (Category) items.get(row);
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		// Lazy creation: the first call builds the three columns and later calls return the same
		// array.
		if (columns == null) {
			columns = new TableColumn2[] {
					new NameColumn(this),
					new OrderColumn(this),
					new CourseCountColumn(this)
			};
		}
		return columns;
	}

	@Override
	protected final List getRows() {
		// Returns the internal copy itself, so changes to it change the rows but leave rowCount as
		// it was.
		return items;
	}

	@Override
	public final Object getRowValue(int row) {
		return getItem(row);
	}

	private static final class NameColumn extends TableColumn2 {
		private final CategoriesTableModel model;

		NameColumn(CategoriesTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Kategorie";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			return model.getItem(row).getName();
		}
	}

	private static final class OrderColumn extends TableColumn2 {
		private final CategoriesTableModel model;

		OrderColumn(CategoriesTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Reihenfolge";
		}

		@Override
		protected final Class getType() {
			return Integer.class;
		}

		@Override
		public final Object getValue(int row) {
			// Boxed as Integer to match the Integer type this column declares.
			return Integer.valueOf(model.getItem(row).getOrder());
		}
	}

	private static final class CourseCountColumn extends TableColumn2 {
		private final CategoriesTableModel model;

		CourseCountColumn(CategoriesTableModel model) {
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
			return model.getItem(row).stats.getEventCount();
		}
	}
}
