package SourceFile;

import java.util.List;

import org.apache.tapestry.event.PageValidateListener;

public abstract class ValidatingPage extends BaseQuestionnairePage implements PageValidateListener {
	private String pendingText = "";

	/** The running courses of the survey that the token has not been used for yet. */
	public abstract void setCourses(List courses);

	/**
	 * Clears the pending text so a pooled page instance starts the next request empty.
	 */
	@Override
	public void detach() {
		super.detach();
		pendingText = "";
	}

}
