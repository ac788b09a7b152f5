/*
 * Shows a course's questionnaire as a preview page. openPreview sets the request's language first,
 * builds a PageBuilder for the course's spec, filter and current language, and activates the page
 * named PreviewBogen. External links reach the preview through AccessPanel.dispatch with
 * destination 3.
 */
package SourceFile;

import de.talvano.common.Language;

import org.apache.tapestry.IEngine;
import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

public abstract class PreviewPage extends BaseQuestionnairePage implements IExternalPage {
	public static void openPreview(IRequestCycle cycle, PageState2 state, PageBuilder builder) {
		AccessPanel.applyLocale(cycle, state);
		Course2 Eval = state.resolveEvaluation();
		PreviewPage page = (PreviewPage) cycle.getPage("PreviewBogen");
		IEngine eng = cycle.getEngine();
		// Read after applyLocale, so the builder uses the locale just chosen.
		Language contextLanguage = Language.getLanguage(eng.getLocale().getLanguage());
		builder = new PageBuilder(Eval.getCourseSpec(), new SheetFilter(Eval), contextLanguage);
		page.setState(state);
		page.setBuilder(builder);
		cycle.activate(page);

	}

	public abstract void setBuilder(PageBuilder builder);

	/** A course's preview: the parameter is the course's id. */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		AccessPanel.dispatch(cycle, stateOf(parameters, true), 3);
	}

}
