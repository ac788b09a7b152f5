/*
 * Token e-mail dialog for a list of courses, not in evaluation mode. The auth domain is found or
 * created for those courses. The evaluation is taken from the first course, or is the current
 * evaluation when the list is empty.
 */
package SourceFile;

import java.util.List;

public final class MultiVlTokenEmailDialog extends TokenEmailDialog
{

	public MultiVlTokenEmailDialog()
	{
	}

	@Override
	public final String getDialogId()
	{
		return "TokenEmailMultiVlDialog";
	}

	@Override
	final boolean isEvaluationMode()
	{
		return false;
	}

	@Override
	final AuthDomain getAuthDomain()
	{
		return AuthDomain.findOrCreateForVeranstaltungen((List)target);
	}

	@Override
	final Evaluation getEvaluation()
	{
		if (((List)target).isEmpty())
			return AppContext.getCurrentEvaluation();
		else
			return ((Course2)((List)target).get(0)).getEvaluation();
	}

	@Override
	public final String getName()
	{
		return Messages.getDefaultMessage("tokenemailmultivadialog.name", new Object[0]);
	}
}
