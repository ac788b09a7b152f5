package SourceFile;

final class ProjectUsedTokensColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	ProjectUsedTokensColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Verwendete Tokens";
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
		ParticipantType mode = projects.getRow(rowIndex).getParticipantType();
		// Same rule as ProjectTokensColumn: only anonymous projects show the used count, and null types
		// show "n/a".
		if (mode != ParticipantType.ANONYMOUS) {
			return "n/a";
		}
		Evaluation q = projects.getRow(rowIndex);
		return String.valueOf(q.tokenStats.getUsedCount());
	}
}
