/*
 * Refreshes the raw data export page's table whenever a data change notification arrives.
 */
package SourceFile;

final class RawDataExportListener extends UpdateHandler {
	private RawDataExportPage page;

	RawDataExportListener(RawDataExportPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onChange() {
		page.refreshTable();
	}
}
