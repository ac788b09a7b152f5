/*
 * Redraws the recipient table whenever person data changes, so the listed persons stay current.
 */
package SourceFile;

final class RecipientTabUpdateHandler extends UpdateHandler {
	private MailRecipientTab tab;

	RecipientTabUpdateHandler(final MailRecipientTab tab) {
		super();
		this.tab = tab;
	}

	@Override
	public final void onPersonsChanged() {
		tab.refreshTable();
	}
}
