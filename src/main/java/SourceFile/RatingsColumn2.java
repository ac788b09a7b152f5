/*
 * Project column that counts the ratings of the configured EvaluationSource; both the title and
 * the sortability come from constructor arguments.
 */
package SourceFile;

final class RatingsColumn2 extends TableColumn2 {

	private EvaluationSource status;

	private boolean enabled;

	private ProjectsTableModel projects;

	public RatingsColumn2(ProjectsTableModel projects, boolean enabled, EvaluationSource status) {
		this.projects = projects;
		this.enabled = enabled;
		this.status = status;
	}

	public final String getTitle() {
		// Only ALL, ONLINE, PAPER and STRAY_PAPER have titles; any other source, such as PENDING,
		// falls through to the IllegalStateException.
		switch (status) {
		case ALL:
			return "Bewertungen";
		case ONLINE:
			return "Online-Bewertungen";
		case PAPER:
			return "Papier-Bewertungen";
		case STRAY_PAPER:
			return "Einzelseiten";
		}
		throw new IllegalStateException();
	}

	public final Class getType() {
		return Integer.class;
	}

	public final int getDefaultWidth() {
		return 20;
	}

	public final boolean isSortable() {
		return enabled;
	}
	
	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		return q.countByType(status);
	}
}
