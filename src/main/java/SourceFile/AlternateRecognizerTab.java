/*
 * Narrows the recognizer perspective to two views: an import panel, which is both the first page
 * and the default action, and a free-text scoring view. The groups are built once, on first
 * request, and each view's panel is registered with the shared state panel. Reset clears the
 * scoring view before the inherited reset runs.
 */
package SourceFile;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Recognizer perspective with a reduced set of views.
 */
public final class AlternateRecognizerTab extends RecognizerTab {
	static {
		Logger.getLogger(RecognizerTab.class);
	}
	private AbstractView[][] groups2;
	public ImportPanel mainAction = new ImportPanel(this);
	private FreeTextScoringView extraAction = new FreeTextScoringView(this);

	@Override
	public final AbstractView[][] getGroups() {
		if (groups2 == null) {
			// define subsections
			final ArrayList<Tab[]> groups1 = new ArrayList<Tab[]>();
			groups1.add(new Tab[] { mainAction });
			settings.addSubPanel(mainAction.getPanel());
			groups1.add(new Tab[] { extraAction });
			settings.addSubPanel(extraAction.getPanel());
			groups2 = toGroups(groups1);
		}
		return groups2;
	}

	@Override
	public final AbstractView findInitialPage() {
		return mainAction;
	}

	@Override
	protected final AbstractView getDefaultAction() {
		return mainAction;
	}

	@Override
	public final void reset() {
		extraAction.reset();
		super.reset();
	}
}
