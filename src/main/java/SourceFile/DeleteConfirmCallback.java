package SourceFile;

/**
 * Refreshes the table after a deletion and selects the same row index again.
 */
final class DeleteConfirmCallback implements Executable {
	private DocumentManagerPage page;

	DeleteConfirmCallback(final DocumentManagerPage p) {
		this.page = p;
	}
	
	@Override
	public final void execute() {
		// The index is read before the refresh, so afterwards the row at the same position,
		// usually the next document, is selected.
		int ix = page.getSelectedRowIndex();
		page.refreshTable();
		page.selectRow(ix);
	}
	
} // class DeleteConfirmCallback
