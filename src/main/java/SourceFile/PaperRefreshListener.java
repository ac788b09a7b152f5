/*
 * Calls the page's onSelectionChanged when executed; it serves as the bulk mail action's finished
 * listener.
 */
package SourceFile;

final class PaperRefreshListener implements Executable {
	private SingleQuestionnairePage page;

	PaperRefreshListener(SingleQuestionnairePage page) {
		this.page = page;
	}

	@Override
	public final void execute() {
		page.onSelectionChanged();
	}
}
