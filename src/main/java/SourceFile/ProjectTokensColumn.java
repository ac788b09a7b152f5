/*
 * Table column that shows each project's token count from the row's tokenStats.
 */
package SourceFile;

final class ProjectTokensColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	ProjectTokensColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Tokens";
	}

	public final Class getType() {
		return String.class;
	}

	public final int getDefaultWidth() {
		return 20;
	}

	public final Object getValue(int rowIndex) {
		ParticipantType mode = projects.getRow(rowIndex).getParticipantType();
		// Only anonymous projects show a count. Every other type, null included, shows "n/a".
		if (mode != ParticipantType.ANONYMOUS) {
			return "n/a";
		}
		Evaluation q = projects.getRow(rowIndex);
		// Turned into a String so it matches getType and the "n/a" text of the other rows.
		return String.valueOf(q.tokenStats.getCount());
	}
}
