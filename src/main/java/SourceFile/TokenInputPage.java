package SourceFile;

import org.apache.tapestry.IRequestCycle;

public abstract class TokenInputPage extends BaseQuestionnairePage
{
	private static String tokenInputPageName = "TokenInput";

	/**
	 * The locale is applied before activation. destination is not used here.
	 */
	public static void activateTokenInput (PageState2 state, int destination, IRequestCycle cycle)
	{
		AccessPanel.applyLocale (cycle, state);

		TokenInputPage page = (TokenInputPage)cycle.getPage (tokenInputPageName);

		cycle.activate (page);
	}

}
