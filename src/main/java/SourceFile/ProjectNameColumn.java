/*
 * Column "Name" showing, for each row index, the name of the evaluation that the projects model
 * holds at that row, with default width 150.
 */
package SourceFile;

final class ProjectNameColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	ProjectNameColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Name";
	}

	public final Class getType() {
		return String.class;
	}

	public final int getDefaultWidth() {
		return 150;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		return q.getName();
	}
}
