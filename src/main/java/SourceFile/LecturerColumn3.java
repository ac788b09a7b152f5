package SourceFile;

/**
 * Shows the lecturer of the row's course/lecturer pair.
 */
final class LecturerColumn3 extends TableColumn2 {
	private IndizesResultTableModel	model;

	LecturerColumn3(IndizesResultTableModel model) {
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
		return ((CourseLecturerPair) model.entries.get(rowIndex)).lecturer;
	}
}
