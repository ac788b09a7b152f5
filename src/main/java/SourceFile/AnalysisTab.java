/*
 * Defines a result tab whose title, description and tooltip come from message keys and whose rows
 * hold a single EvaluationTaskPanel.
 */
package SourceFile;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class AnalysisTab extends ResultTab {

	static {
		Logger.getLogger(AnalysisTab.class);

	}

	@Override
	public String getTitle() {
		return Messages.getDefaultMessage("questorpro.analysispersp.bt");
	}

	@Override
	public String getDescription() {
		return Messages.getDefaultMessage("questorpro.analysispersp.tt");
	}

	@Override
	public String getTooltip() {
		return Messages.getDefaultMessage("questorpro.analysispersp.tt");
	}

	@NonNls
	@Override
	public final String getIconName3() {
		return "icon_analysis.png";
	}

	/**
	 * Builds one row holding one view and ignores the participant type; ResultTab.loadItems caches
	 * the result until reset sees a different evaluation.
	 */
	@Override
	protected List buildItems(ParticipantType type) {
		return Collections.singletonList(new AbstractView[] {
			new EvaluationTaskPanel()
		});
	}
}
