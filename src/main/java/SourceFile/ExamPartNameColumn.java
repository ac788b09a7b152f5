/*
 * Text column that shows each row's title, the position plus the section name, passed through
 * TextFormat.toDisplayText.
 */
package SourceFile;

final class ExamPartNameColumn extends TableColumn2 {
	
	private ExamPartTableModel model;
	
	ExamPartNameColumn(ExamPartTableModel model) {
		super();
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Prüfungsteil";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Object getValue(int row) {
	    ExamPartRow dataRow = model.getRow(row);
	    return TextFormat.toDisplayText(dataRow.title);
	}
	
	
}
