/*
 * Token e-mail dialog in evaluation mode whose target is an Evaluation. The auth domain is looked
 * up from that evaluation, so target must be set, for example through setEvaluation, before
 * getAuthDomain or getEvaluation is called.
 */
package SourceFile;

public final class GlobalTokenEmailDialog extends TokenEmailDialog
{

	public GlobalTokenEmailDialog()
	{
	}

	/** The evaluation whose participants get the global tokens. */
	public final void setEvaluation(Evaluation evaluation)
	{
		this.target = evaluation;
	}

	@Override
	public final String getDialogId()
	{
		return "TokenEmailEvaluationDialog";
	}

	@Override
	final boolean isEvaluationMode()
	{
		return true;
	}

	@Override
	final AuthDomain getAuthDomain()
	{
		return AuthDomain.findByEvaluation((Evaluation)target);
	}

	@Override
	final Evaluation getEvaluation()
	{
		return (Evaluation)target;
	}

	@Override
	public final String getName()
	{
		return "Globaltokens per E-Mail an TeilnehmerInnen senden";
	}
}
