package SourceFile;

import org.apache.tapestry.event.PageValidateListener;

public abstract class ValidatingPage extends BaseQuestionnairePage implements PageValidateListener {
	private String pendingText = "";

	/**
	 * Clears the pending text so a pooled page instance starts the next request empty.
	 */
	@Override
	public void detach() {
		super.detach();
		pendingText = "";
	}

}
