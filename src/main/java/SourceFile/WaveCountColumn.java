/*
 * Shows the number of waves for each project, read from the Evaluation's courseCount; sorting is
 * disabled.
 */
package SourceFile;

final class WaveCountColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	WaveCountColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Wellenanzahl";
	}

	public final Class getType() {
		return Integer.class;
	}

	public final int getDefaultWidth() {
		return 20;
	}

	public final boolean isSortable() {
		return false;
	}
	
	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		return q.courseCount.getCount();
	}

}
