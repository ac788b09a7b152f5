/*
 * Lists CourseQuestionnairePair rows, keeping its own Vector copy of the list that was passed in.
 * setItems replaces that copy, caches the row count and notifies listeners. Each of the three
 * columns gets its pair through getItem and shows the course name, the course lecturer's text, or
 * the questionnaire label.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Table of the link requests of an evaluation: courses of other evaluations that want to use its questionnaires.
 */
public final class ConfirmLinkedCoursesTableModel extends AbstractFilteredTableModel {

	/**
	 * Created on the first request and cached, so later calls return the same column instances.
	 */
	private TableColumn2[] columns;

	private Vector items;
	/**
	 * Cached so getRowCount need not touch the vector; only setItems keeps it in step.
	 */
	private int rowCount;

	public ConfirmLinkedCoursesTableModel(List items) {
		setItems(items);
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	public final void setItems(List items) {
		// Copying means later changes to the caller's list do not reach the table until setItems
		// is called again.
		this.items = new Vector(items);
		rowCount = this.items.size();
		// Fired after rowCount is updated, so listeners already read the new size.
		fireTableDataChanged();
	}

	final CourseQuestionnairePair getItem(int row) {
		// Expects a model row index; any element that is not a CourseQuestionnairePair fails here
		// with a ClassCastException.
		return (CourseQuestionnairePair) items.get(row);
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			columns = new TableColumn2[] {
					new CourseColumn(this),
					new LecturerColumn(this),
					new EvaluationColumn(this)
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

	private static final class CourseColumn extends TableColumn2 {
		private final ConfirmLinkedCoursesTableModel model;

		CourseColumn(ConfirmLinkedCoursesTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Veranstaltung";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			CourseQuestionnairePair item = model.getItem(row);
			return item.course.getName();
		}
	}

	private static final class LecturerColumn extends TableColumn2 {
		private final ConfirmLinkedCoursesTableModel model;

		LecturerColumn(ConfirmLinkedCoursesTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "DozentIn";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			CourseQuestionnairePair item = model.getItem(row);
			// The lecturer's toString gives the cell text; the column is typed as String to match.
			return item.course.getLecturer().toString();
		}
	}

	private static final class EvaluationColumn extends TableColumn2 {
		private final ConfirmLinkedCoursesTableModel model;

		EvaluationColumn(ConfirmLinkedCoursesTableModel model) {
			this.model = model;
		}

		@Override
		public final String getTitle() {
			return "Angefragt von";
		}

		@Override
		protected final Class getType() {
			return String.class;
		}

		@Override
		public final Object getValue(int row) {
			CourseQuestionnairePair item = model.getItem(row);
			return item.questionnaire.getLabel(true);
		}
	}
}
