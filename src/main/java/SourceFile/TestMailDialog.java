/*
 * Dialog for a test send. The user enters one recipient, the dialog checks it and then returns the
 * panel's send task, configured from the panel's fields and limited to that single address.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JTextField;

final class TestMailDialog extends ActionDialog {

	/** Builds the dialog's layout. */
	private void initialize() {
		initDialog();
	}
	private JTextField aloneRecipientField;

	public TestMailDialog(final SubscribeMailSendPanel owner) {
		super("Test-E-Mail versenden");
		this.owner = owner;
		initialize();
	}

	@Override
	public final String getActionCommand() {
		// Returns an error text when the input is empty or lacks '@', and null when it is
		// accepted. For example, "a@b" passes and "ab" fails.
		if (aloneRecipientField.getText().length() == 0 || !this.aloneRecipientField.getText().contains("@")) {
			return "Ungültige Mailadresse";
		} else
			return null;
	}

	@Override
	public final BackgroundTask getPanel() {
		owner.mailSender.configure(this.owner.prependArea
				.getText(), this.owner.appendArea.getText(),
				MailEditorPanel.getSenderAddress(),
				MailEditorPanel.getSenderName(), this.owner.ccField
						.getText(), this.owner.subjectField.getText());
		// Set after configure, on the same task object the main send button also uses.
		this.owner.mailSender.singleAddress = this.aloneRecipientField
				.getText();
		return this.owner.mailSender;
	}

	@Override
	public final String getName() {
		return "Test";
	}

	@Override
	public final void execute() {
	}

	@Override
	public final String getErrorTitle() {
		return getName();
	}

	@Override
	public final JComponent createContent() {
		this.aloneRecipientField = UiFactory.createLimitedTextField(30, 100);
		Box mailOneBox = null;
		(mailOneBox = Box.createVerticalBox()).add(UiFactory
				.createRow(new Component[] {
						UiFactory.createLabel("Nur versenden an:"),
						this.aloneRecipientField }));
		mailOneBox.add(Box.createVerticalGlue());
		return mailOneBox;
	}

	private SubscribeMailSendPanel owner;

}
