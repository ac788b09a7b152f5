/*
 * Display variant of the question perspective with the parent's panels, except that the online
 * view needs extended features and no action panel is added.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import org.apache.log4j.Logger;

/**
 * Fragen-Perspektive als Anzeige-Perspektive
 */
public class QuestionPerspectiveViewPage extends QuestionPerspectivePage {
	private static final Logger log = Logger.getLogger(QuestionPerspectiveViewPage.class);

	@Override
	public final void addPanels() {
		panels.add(new StructureView(this));
		// Without extended features, the online view is left out entirely.
		if (SettingsFlags.isExtendedFeaturesAvailable()) {
			panels.add(new OnlineView(this));
		}
		panels.add(new PaperView(this));
		if (Initializer.isFeatureEnabled(Feature.FILTER_QUESTIONS)) {
			panels.add(new FilterView(this));
		}
		if (Initializer.isFeatureEnabled(Feature.CODEPLAN)) {
			panels.add(new CodeplanView(this));
		}
		panels.add(new AnswerRangeView(this, false));
	}

}
