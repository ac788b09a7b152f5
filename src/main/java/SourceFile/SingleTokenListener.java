/*
 * Refreshes the token page's table whenever a data change notification arrives.
 */
package SourceFile;

final class SingleTokenListener extends UpdateHandler {
	private SingleTokenPage page;

	SingleTokenListener(SingleTokenPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onChange() {
		page.refreshTable();
	}
}
