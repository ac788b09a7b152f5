/*
 * Marks a page as unassigned by setting its id to -1 when no questionnaire has that id or the
 * questionnaire has no event; a page whose questionnaire has an event keeps its id.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

public final class PageIdResetFilter implements PageFilter {

	@Override
	public final void process(AbstractRecognizedPage page) {
		Course2 event = null;
		if (Questionnaire.exists2(page.getId())) {
			Questionnaire questionnaire = Questionnaire.findById(page.getId());
			event = questionnaire.getEvent();
		}

		if (event == null) {
			page.setId(-1);
		}
	}
}
