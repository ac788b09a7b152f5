/*
 * Table column that shows each project row's answer count as an Integer, so the table can treat
 * the value as a number.
 */
package SourceFile;

final class ProjectAnsweredQuestionsColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	ProjectAnsweredQuestionsColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Beantwortete Fragen";
	}

	public final Class getType() {
		return Integer.class;
	}

	public final int getDefaultWidth() {
		return 20;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		// The count is boxed to Integer, matching getType.
		return q.answerCount.getCount();
	}
}
