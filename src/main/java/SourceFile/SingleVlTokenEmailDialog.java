/*
 * Token e-mail dialog for one course, not in evaluation mode. The auth domain and the evaluation
 * both come from that course, and so does the mail sender. The editor is limited to eligible
 * recipients.
 */
package SourceFile;

public final class SingleVlTokenEmailDialog extends TokenEmailDialog
{

	public SingleVlTokenEmailDialog()
	{
	}

	@Override
	public final String getDialogId()
	{
		return "TokenEmailVlDialog";
	}

	@Override
	final boolean isEvaluationMode()
	{
		return false;
	}

	@Override
	final AuthDomain getAuthDomain()
	{
		return AuthDomain.findByVeranstaltung((Course2)target);
	}

	@Override
	final Evaluation getEvaluation()
	{
		return ((Course2)target).getEvaluation();
	}

	@Override
	public final MailAction createMailAction()
	{
		return new TokenMailSender((Course2)target, ((Course2)target).getEvaluation());
	}

	@Override
	protected final boolean isRestrictedToEligible()
	{
		return true;
	}

	@Override
	public final String getName()
	{
		return "Veranstaltungs-Tokens per E-Mail an Teiln. senden";
	}
}
