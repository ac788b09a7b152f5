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

		page.setState (state);
		cycle.activate (page);
	}

	public abstract String getToken ();

	/** The token entered: the request goes on as it came, now with the token. */
	public void submit (IRequestCycle cycle)
	{
		getState ().token = getToken ();
		AccessPanel.dispatch (cycle, getState (), 0);
	}

}
