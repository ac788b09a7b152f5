/*
 * Calls the page's onSelectionChanged when executed; it serves as the single-course mail action's
 * finished listener.
 */
package SourceFile;

final class QuestionnaireRefreshListener implements Executable {
	private SingleQuestionnairePage page;

	QuestionnaireRefreshListener(SingleQuestionnairePage page) {
		this.page = page;
	}

	@Override
	public final void execute() {
		page.onSelectionChanged();
	}
}
