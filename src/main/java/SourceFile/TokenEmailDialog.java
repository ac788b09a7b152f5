/*
 * Base for dialogs that e-mail access tokens to participants. Subclasses supply the auth domain,
 * the evaluation and the mode for their target. getPanel wraps the base class's mail sender in one
 * reused TokenGenerationAction, which is configured with the editor's recipients, so the generator
 * rather than the sender is returned.
 */
package SourceFile;

public abstract class TokenEmailDialog extends ActionDialogBase
{

	protected TokenEmailDialog()
	{
		super("Tokens per E-Mail an TeilnehmerInnen senden");
	}

	protected TokenEmailDialog(String s)
	{
		super(s);
	}

	@Override
	protected MailEditorPanel createEditor()
	{
		// The subclass's eligibility flag is handed to the editor; SingleVlTokenEmailDialog
		// returns true for it.
		return new SelfCopyMailPanel(MailTemplate.participantStartTemplate, false, this, isRestrictedToEligible());
	}

	protected boolean isRestrictedToEligible()
	{
		return false;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		// Requires createMailAction to return a TokenMailSender, as both overrides shown here do.
		// The token count is one per recipient in the editor's list at the moment of the call.
		TokenMailSender tokenmailsender = (TokenMailSender)super.getPanel();
		generator.mailAction = tokenmailsender;
		generator.recipientSource = editor;
		generator.tokenCount = editor.recipientList.getRecipientArray().length;
		generator.configure(getAuthDomain(), getEvaluation(), isEvaluationMode());
		generator.tokenMode = TokenSelection.EMAIL;
		generator.tokenPrefix = getTokenPrefix();
		return generator;
	}

	protected String getTokenPrefix()
	{
		return null;
	}

	abstract boolean isEvaluationMode();

	abstract AuthDomain getAuthDomain();

	abstract Evaluation getEvaluation();

	@Override
	public final MailTemplateRecord getTemplateRecord()
	{
		return MailTemplate.participantStartTemplate;
	}

	@Override
	public final String getDefaultSubject()
	{
		return Messages.getDefaultMessage("tokenemaildialog.defaultsubject", new Object[0]);
	}

	@Override
	public final String getErrorTitle()
	{
		return getName();
	}

	@Override
	public final String getLabel()
	{
		return getName();
	}

	@Override
	public String validateTarget(Object obj)
	{
		return null;
	}

	@Override
	public MailAction createMailAction()
	{
		return new TokenMailSender(getEvaluation());
	}

	@Override
	public final String getHelpText()
	{
		return getName();
	}

	@Override
	public final boolean isCancellable()
	{
		return false;
	}

	/**
	 * Created once per dialog; every field set in getPanel is overwritten on each call.
	 */
	private TokenGenerationAction generator = new TokenGenerationAction();
}
