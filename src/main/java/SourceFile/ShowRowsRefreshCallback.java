/*
 * Completion callback that refreshes the table of the QuestionnaireDialog that owns the given
 * ShowRowsListener.
 */
package SourceFile;

final class ShowRowsRefreshCallback implements CompletionListener {
	@Override
	public final void refresh() {
		listener.owner.refreshTable();
	}

	ShowRowsRefreshCallback(ShowRowsListener listener) {
		this.listener = listener;
	}

	private ShowRowsListener listener;
}
