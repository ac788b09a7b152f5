/*
 * Backs the question table with the dialog's fields rather than its own copy: the row count is the
 * size of questions, column 0 ("Stoppt") reads and writes the Boolean in excluded at the row
 * index, and column 1 shows the read-only question text in the canonical language. Any column
 * index other than 0 or 1 throws IllegalArgumentException.
 */
package SourceFile;

import de.talvano.common.Language;

import javax.swing.table.AbstractTableModel;

/**
 * Das Table Model für die Auswahl der problematischen Fragen.
 */
public final class QuestionTableModel extends AbstractTableModel {
	
	private DemographicQuestionDialog dialog;

	QuestionTableModel(DemographicQuestionDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public final int getRowCount() {
		return this.dialog.questions.size();
	}

	@Override
	public final int getColumnCount() {
		return 2;
	}

	@Override
	public final String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return "Stoppt";
			case 1:
				return "Fragetext";
		}
		throw new IllegalArgumentException();
	}

	@Override
	public final Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Boolean.class;
			case 1:
				return String.class;
		}
		throw new IllegalArgumentException();
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return true;
			case 1:
				return false;
		}
		throw new IllegalArgumentException();
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return this.dialog.excluded[rowIndex];

			case 1:
				Question3 q = (Question3) this.dialog.questions.get(rowIndex);
				return q.getQuestionText(Language.CANONICAL_LANGUAGE);
		}
		throw new IllegalArgumentException();
	}

	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				// Only column 0 can be written, matching isCellEditable; the checkbox editor for a
				// Boolean column delivers a Boolean, so the cast holds.
				this.dialog.excluded[rowIndex] = (Boolean)aValue;
				return;
		}
		throw new IllegalArgumentException();
	}
}
