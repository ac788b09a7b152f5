/*
 * Shows the number of respondents in each project, or "n/a" for anonymous projects, because those
 * have no participant records to count.
 */
package SourceFile;

final class RespondentCountColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	RespondentCountColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Anzahl der Befragten";
	}

	public final Class getType() {
		return String.class;
	}

	public final int getDefaultWidth() {
		return 20;
	}

	public final boolean isSortable() {
		return false;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		ParticipantType mode = q.getParticipantType();
		if (mode == ParticipantType.ANONYMOUS) {
			return "n/a";
		}
		// The count comes from ParticipantRecord.countInProject and is turned into a String to
		// match getType.
		return String.valueOf(ParticipantRecord.countInProject(projects.getRow(rowIndex)));
	}
}
