/*
 * Reads the row's CourseLecturerPair from the model's entries and returns its lecturer as a
 * Person.
 */
package SourceFile;

/**
 * Shows the lecturer of the row's course/lecturer pair.
 */
final class IndizesLecturerColumn extends TableColumn2 {
	private IndizesResultTableModel	model;

	IndizesLecturerColumn(IndizesResultTableModel model) {
		this.model = model;
	}

	@Override
	public String getTitle() {
		return "Dozent";
	}

	@Override
	public Class getType() {
		return Person.class;
	}

	@Override
	public Object getValue(int rowIndex) {
		// Each entry must be a CourseLecturerPair, or the cast fails.
		return ((CourseLecturerPair) model.entries.get(rowIndex)).lecturer;
	}
}
