/*
 * Forwards both data-change and refresh notifications to the approval page, which rebuilds its
 * table in either case.
 */
package SourceFile;

final class CourseLinkApprovalListener extends UpdateHandler {
	private CourseLinkApprovalPage page;

	CourseLinkApprovalListener(CourseLinkApprovalPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onChange() {
		page.refreshTable();
	}

	@Override
	public final void onRefresh() {
		page.refreshTable();
	}
}
