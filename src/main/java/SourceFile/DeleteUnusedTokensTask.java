/*
 * Removes the unused tokens of an evaluation through Token.deleteUnusedForEval. It uses the
 * target, or the current evaluation when the target is null. It reports one progress step at 50,
 * and format2 always returns null.
 */
package SourceFile;

public final class DeleteUnusedTokensTask extends ActionBase
{

	@Override
	public final String getCommandName() { return Messages.getDefaultMessage("deleteunusedtokens.tt"); }

	@Override
	public final void execute()
	{
		Evaluation eval;
		eval = (Evaluation)target;
		if (eval == null)
			eval = AppContext.getCurrentEvaluation();

		fireProgress(50,Messages.getDefaultMessage("deleteunusedtokens.name"),Messages.getDefaultMessage("deleteunusedtokens.pr"));
		Token.deleteUnusedForEval(eval);
	}

	@Override
	public final String getName()
	{
		return Messages.getDefaultMessage("deleteunusedtokens.name");
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	@Override
	public final String format2(Object aTarget)
	{
		return null;
	}

}
