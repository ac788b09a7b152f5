/*
 * Mail dialog for a free-form message whose recipients are typed into a variable editor. Its
 * MailSender is created once and is filled from the editor each time the panel is requested.
 */
package SourceFile;

public final class GenericEmailDialog extends MailDialog
{
	private MailSender emailMessage;

	
	@Override
	protected final MailEditor createMailEditor()
	{
		return new VariableMailEditor(getMailContext(), true, this, this);
	}
	
	@Override
	public final String getSettingsKey()
	{
		return "GenericEmailDialog";
	}
	
	@Override
	public final String getDefaultSubject()
	{
		return "Nachricht zur Evaluation";
	}
	
	/**
	 * Standard Constructor
	 */
	public GenericEmailDialog()
	{
		super("Benachrichtigung per E-Mail senden");
	}
	
	@Override
	public final String getName()
	{
		return "E-Mail senden";
	}
	
	@Override
	public final String getErrorTitle()
	{
		return "Benachrichtigung per E-Mail senden";
	}
	
	@Override
	public final String check(Object input)
	{
		// Always accepts the input.
		return null;
	}
	
	@Override
	public final MailAction getMailAction()
	{
		if (this.emailMessage == null)
		{
			this.emailMessage = new MailSender();
		}
		
		return this.emailMessage;
	}
	
	@Override
	public final boolean isGenericMail()
	{
		return true;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		super.getPanel();
		// Copies the editor's addresses and recipient list into the sender after the base class
		// has prepared the panel.
		this.emailMessage.addToAddresses(this.mailEditor.recipients.getAddresses());
		this.emailMessage.recipientList = this.mailEditor.recipientList;

		return this.emailMessage;
	}

}
