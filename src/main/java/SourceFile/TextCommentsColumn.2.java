package SourceFile;

final class TextCommentsColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	TextCommentsColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Textkommentare";
	}

	public final Class getType() {
		return Integer.class;
	}

	public final int getDefaultWidth() {
		return 20;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		// Passes the flags (true, false), the reverse of PictureCommentsColumn's (false, true).
		return q.countComments(true, false);
	}
}
