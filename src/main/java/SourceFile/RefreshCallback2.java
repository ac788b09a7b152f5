package SourceFile;

/**
 * Refreshes the owning settings table after the translation dialog is submitted.
 */
final class RefreshCallback2 implements CompletionListener {
	@Override
	public final void refresh() {
		listener.owner.refreshTable();
	}

	RefreshCallback2(ShowRowsListener listener) {
		this.listener = listener;
	}

	private ShowRowsListener listener;
}
