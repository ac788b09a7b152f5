/*
 * Shows, as an Integer, the number of comments that Evaluation.countComments(false, true) reports
 * for each project row.
 */
package SourceFile;

final class PictureCommentsColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	PictureCommentsColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Bildkommentare";
	}

	public final Class getType() {
		return Integer.class;
	}

	public final int getDefaultWidth() {
		return 20;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		return q.countComments(false, true);
	}
}
