/*
 * Shows the full participant-type label of each project, or "<nicht gesetzt>" when no participant
 * type is set.
 */
package SourceFile;

final class RespondentModeColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	RespondentModeColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Befragtenmodus";
	}

	public final Class getType() {
		return String.class;
	}

	public final int getDefaultWidth() {
		return 50;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		ParticipantType mode = q.getParticipantType();
		if (mode != null) {
			return mode.getFullLabel();
		} 
		return "<nicht gesetzt>";
	}

	

}
