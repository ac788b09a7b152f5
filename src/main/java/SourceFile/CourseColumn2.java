/*
 * Reads the course of each CourseLecturerPair in the indices result model's entries, by row index,
 * under a fixed title.
 */
package SourceFile;

public final class CourseColumn2 extends TableColumn2 {
	private IndizesResultTableModel	model;

	protected CourseColumn2(IndizesResultTableModel model) {
		super();
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Veranstaltung";
	}

	@Override
	public final Class getType() {
		return Course2.class;
	}

	@Override
	public final Object getValue(int rowIndex) {
		return ((CourseLecturerPair) model.entries.get(rowIndex)).course;
	}
}
