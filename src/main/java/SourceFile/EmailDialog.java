package SourceFile;

public abstract class EmailDialog extends ActionDialogBase
{

	protected EmailDialog()
	{
		super("E-Mail an Betreuer/innen senden");
	}

	@Override
	public String getName()
	{
		return "E-Mail an Betreuer/innen senden";
	}

	@Override
	public final String getErrorTitle()
	{
		return "E-Mail an Betreuer/innen senden";
	}

	@Override
	public final String getLabel()
	{
		return "E-Mail an Betreuer/innen senden";
	}

	/**
	 * The sender is created lazily and then kept. Subclasses read the field after
	 * super.getPanel(), so the same instance is returned every time.
	 */
	@Override
	public final MailAction createMailAction()
	{
		if (sender == null)
			sender = new MailSender();
		return sender;
	}

	/**
	 * The dialog cannot run without a selected user.
	 */
	@Override
	final boolean allowsEmptySelection()
	{
		return false;
	}

	@Override
	public final String getDefaultSubject()
	{
		return "Information zur Evaluation";
	}

	@Override
	public final boolean isCancellable()
	{
		return false;
	}

	MailSender sender;
}
