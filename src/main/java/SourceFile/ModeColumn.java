/*
 * Shows the survey mode label of each project row, or "<nicht gesetzt>" when the project has no
 * mode set.
 */
package SourceFile;

final class ModeColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	ModeColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Modus";
	}

	public final Class getType() {
		return String.class;
	}

	public final int getDefaultWidth() {
		return 50;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		ModeInfo mode = q.getSurveyMode();
		if (mode != null) {
			return mode.label;
		} 
		return "<nicht gesetzt>";
	}

}
