/*
 * Redraws the mail tab's course table whenever the course data changes.
 */
package SourceFile;

final class EvaluationMailUpdateHandler extends UpdateHandler {
	private EvaluationMailTab tab;

	EvaluationMailUpdateHandler(final EvaluationMailTab tab) {
		super();
		this.tab = tab;
	}

	@Override
	public final void onCoursesChanged() {
		tab.refreshTable();
	}
}
