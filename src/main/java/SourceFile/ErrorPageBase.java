/*
 * Error page built on Tapestry's exception page. showError fetches the page named "FehlerPage"
 * from the cycle, hands it the throwable and activates it, so that page is rendered next.
 */
package SourceFile;

import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.event.PageEvent;
import org.apache.tapestry.event.PageValidateListener;

public abstract class ErrorPageBase extends org.apache.tapestry.pages.Exception implements PageValidateListener {

	public void pageValidate(PageEvent event) {
	}

	public static void showError(IRequestCycle cycle, Throwable throwable) {

		ErrorPageBase fehlerPage = (ErrorPageBase) cycle.getPage("FehlerPage");
		fehlerPage.setException(throwable);
		cycle.activate(fehlerPage);
	}

}
