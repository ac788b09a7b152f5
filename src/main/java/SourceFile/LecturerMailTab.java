/*
 * Sub-tab that shows the persons of the course selected in the mail tab. It owns a
 * MailRecipientTab, and LecturerTableListener reports that tab's table changes back here. refresh6
 * copies the selected course into the recipient tab and then redraws its table.
 */
package SourceFile;

import javax.swing.JComponent;

/**
 * Reiter für den Mailtab "Lehrende"
 */
final class LecturerMailTab extends ConfigPanel {
	private MailRecipientTab recipientTab;
	private EvaluationMailTab tab;

	public LecturerMailTab(final EvaluationMailTab tab) {
		super();
		this.tab = tab;
		recipientTab = new MailRecipientTab(new LecturerTableListener(this, tab),
				(byte) 0);
	}

	@Override
	public final JComponent getComponent() {
		return recipientTab.createContent();
	}

	@Override
	public final String getTitle() {
		return "Lehrende";
	}

	@Override
	public final void refresh6() {
		recipientTab.refreshEnabled = true;
		MailRecipientTab _recipientTab;
		(_recipientTab = recipientTab).course = (Course2) tab.getValue();
		_recipientTab.refreshTable();
	}

	@Override
	public final String getDescription() {
		return "Auswertungen an Lehrende senden";
	}

	@Override
	public final void bind(final Object obj) {
		;
	}
}
