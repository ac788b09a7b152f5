package SourceFile;

import java.text.MessageFormat;

import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

/**
 * Redirects the user to the error page so the problem can be displayed
 * without using the normal exception page.
 */
public abstract class ErrorRedirector extends BaseQuestionnairePage implements IExternalPage {

	private static String errorPageName = "ErrorPage";

	/**
	 * Redirect the user to the error page
	 */
	public static void redirectError(IRequestCycle cycle, String nlsKey, Subject subject) {
		redirectErrorWithParams(cycle, nlsKey, null, subject, null);
	}

	/**
	 * Redirect the user to the error page with reference to an evaluation
	 */
	public static void redirectErrorFor(IRequestCycle cycle, String nlsKey, Evaluation fach, Subject subject) {
		redirectErrorWithParams(cycle, nlsKey, fach, subject, null);
	}

	/**
	 * Redirect the user to the error page with a parameter for the error
	 * message
	 */
	public static void redirectErrorWithValue(IRequestCycle cycle, String nlsKey, Evaluation fach, Subject subject, Object value) {
		redirectErrorWithParams(cycle, nlsKey, fach, subject, new Object[] { value });
	}

	private static void redirectErrorWithParams(IRequestCycle cycle, String nlsKey, Evaluation fach, Subject subject, Object[] values) {
		ErrorRedirector errorPage = ((ErrorRedirector) cycle.getPage(errorPageName));

		if (subject != null)
			subject.getId();
		PageState2 state = new PageState2();
		if (fach != null) {
			state.fachId = fach.getId();
		}
		errorPage.setState(state);
		errorPage.setMessage(MessageFormat.format(errorPage.getMessage(nlsKey), values));
		cycle.activate(errorPage);
	}

	public abstract void setMessage(String message);

	/** The survey's error page as the settings show it: the parameter is the survey's key. */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		redirectError(cycle, "errorMsg.tokenInvalid", Subject.getRoot());
	}

}
