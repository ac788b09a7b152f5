/*
 * Token export for a whole evaluation: the target, or the application context when no target is
 * set, is used as the Evaluation, no course is given, and format2 returns a message when no tokens
 * were redeemed.
 */
package SourceFile;

import java.util.List;

public final class TokenListExportDialog extends TokenExportDialog
{
	@Override
	protected final Evaluation getTokens() {
		if(target == null)
			return AppContext.getInstance();
		else
			return (Evaluation)target;
	}

	@Override
	protected final Course2 getEvaluation() {
		return null;
	}

	@Override
	public final String format2(Object target)
    {
        Evaluation eval = (Evaluation) target;
        List tokens = Token.listTokensForEval(eval);
        if(tokens.isEmpty())
            return "Für diese Evaluation wurden noch keine Tokens eingelöst.";
        else
            return null;
    }
}
