/*
 * Configures the editable HTML fragment of the login page, stored under "QuestorLogin" with an
 * empty help body and previewed at the evaluation's login URL.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class LoginPageView extends CustomHtmlPage {
	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.loginpageview.ti", new Object[0]);
	}

	public final String getId() {
		return Messages.getDefaultMessage("questorpro.loginpageview.bt", new Object[0]);
	}

	public final String getName6() {
		return Messages.getDefaultMessage("questorpro.loginpageview.ti", new Object[0]);
	}

	protected final String getKey() {
		return "QuestorLogin";
	}

	protected final String getHtmlBody() {
		return "";
	}

	/**
	 * Fills the welcomeMessage placeholder in the fragment text with the current evaluation's
	 * welcome message from OnlineLayoutPanel.
	 */
	protected final String filterText(String string) {
		return Stuff.replacePlaceholder(string, "welcomeMessage",
				OnlineLayoutPanel.welcomeMessage(AppContext.getCurrentEvaluation()));
	}

	protected final String getUrl() {
		return QuestorUrls.loginUrl(AppContext.getCurrentEvaluation());
	}
}
