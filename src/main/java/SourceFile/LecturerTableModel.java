/*
 * Table model over a copied list of Person rows with three read-only columns: the person's
 * toString text, the e-mail address and a role label. setRows replaces the rows and the cached
 * count, then fires a full data change. The columns are built on the first request and reused
 * after that. The role column reads the course field, which callers set directly.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Table of the persons of one course (lecturers, then tutors) who can receive mail: name and e-mail address.
 */
public final class LecturerTableModel extends AbstractFilteredTableModel {

	/** The course whose persons are listed. */
	Course2 course;

	private TableColumn2[] columns;

	private Vector items;
	private int rowCount;

	public LecturerTableModel(List items) {
		setRows(items);
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	public final void setRows(List items) {
		// The items must be non-null. Copying them into a new Vector keeps later changes to the
		// caller's list out of the table.
		this.items = new Vector(items);
		rowCount = this.items.size();
		fireTableDataChanged();
	}

	final Person getItem(int row) {
		// Each row must be a Person; any other element throws ClassCastException here.
		return (Person) items.get(row);
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			columns = new TableColumn2[] {
					new NameColumn(this),
					new EmailColumn(this),
					new RoleColumn(this)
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
		private final LecturerTableModel model;

		NameColumn(LecturerTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Name";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			Person item = model.getItem(row);
			return item.toString();
		}
	}

	private static final class EmailColumn extends TableColumn2 {
		private final LecturerTableModel model;

		EmailColumn(LecturerTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "E-Mail";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			Person item = model.getItem(row);
			return item.getEmail();
		}
	}

	private static final class RoleColumn extends TableColumn2 {
		private final LecturerTableModel model;

		RoleColumn(LecturerTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Rolle";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			Person item = model.getItem(row);
			// A person is labelled a tutor only when in the course's tutor list and absent from
			// getAllPersons. With no course set, every row reads DozentIn.
			return model.course != null && model.course.getTutors().contains(item) && !model.course.getAllPersons().contains(item) ? "ÜbungsgruppenleiterIn" : "DozentIn";
		}
	}
}
