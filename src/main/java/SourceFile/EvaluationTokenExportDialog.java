/*
 * Token export for one course: the target Course2 goes to the job, no Evaluation is supplied, and
 * format2 returns a message when no tokens were redeemed for that course.
 */
package SourceFile;

import java.util.List;

public final class EvaluationTokenExportDialog extends TokenExportDialog
{
	@Override
	protected final Evaluation getTokens() {
		return null;
	}

	@Override
	protected final Course2 getEvaluation() {
		return (Course2)target;
	}

	@Override
	public final String format2(Object target)
    {
        Course2 evaluation = (Course2) target;
        List tokens = Token.listTokensForEvent(evaluation);
        if(tokens.size() == 0)
            return "Für diese Veranstaltung wurden noch keine Tokens eingelöst.";
        else
            return null;
    }
}
