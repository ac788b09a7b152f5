/*
 * Mail dialog for sending a test e-mail with Mailer's subject to a recipient typed into a text
 * field. getMailAction lazily creates one ProfileMailer. validateInput rejects a non-empty
 * recipient that is not a valid address, and getPanel adds the entered recipient to that mailer.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SendTestMailDialog extends MailDialog
{

	private MailSender mailTask;

	private JTextField recipientField;

	@Override
	public final String getDefaultSubject()
	{
		return Mailer.subject;
	}

	@Override
	public final JComponent createContent()
	{
		// The parent's component is built but discarded; this dialog shows only the recipient row.
		super.createContent();
		this.recipientField = UiFactory.createEmptyTextField(30);
		final JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(UiFactory.createLabel("Empfänger:"));
		result.add(this.recipientField);
		return result;
	}

	public SendTestMailDialog()
	{
		super("Test-E-Mail senden");
	}

	@Override
	public final String getName()
	{
		return "Test-E-Mail senden";
	}

	@Override
	public final String getErrorTitle()
	{
		return "Test-E-Mail senden";
	}

	@Override
	public final String check(final Object o)
	{
		return null;
	}

	@Override
	public final MailAction getMailAction()
	{
		if (this.mailTask == null)
		{
			this.mailTask = new ProfileMailer(Mailer.subject);
		}
		return this.mailTask;
	}

	@Override
	public final String getSettingsKey()
	{
		return "TestEMailDialog";
	}

	@Override
	public final boolean isCancellable()
	{
		return false;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		super.getPanel();
		// Uses mailTask without a null check, so getMailAction must have created it. The field
		// text is passed as it stands, empty text included.
		this.mailTask.addToAddress(this.recipientField.getText());
		return this.mailTask;
	}

	@Override
	public final String validateInput()
	{
		final String eMail = this.recipientField.getText();
		// An empty field is accepted; only text the user has typed is checked.
		if (eMail.length() > 0 && !Stuff.isValidEmail(eMail))
		{
			return "Empfänger muss eine gültige E-Mail-Adresse sein.";
		}
		return null;
	}
}
