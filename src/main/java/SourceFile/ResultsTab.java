/*
 * Builds the results perspective with one report per group, in a fixed order: overview, result
 * announcement, chart, personal results, sample solution and, with the advanced licence, a
 * distractor analysis. Button icons are picked by the same group index, so the group order and
 * getIconBaseName must stay in step. Each report is initialised and reset before it is shown.
 * Access is refused while the perspective stays locked, when questions or grades fail validation,
 * when no participant is flagged, or when grading is enabled.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.KlausMain;

/**
 * This object describes the main results page. It provides means to access the various report views.
 */
public final class ResultsTab extends AbstractSegmentedTabPerspective {
	private AbstractView[][] groups;
	/**
	 * The dialog is created the first time the check runs with grading enabled, and it is reused
	 * after that.
	 */
	private NoPrinterDialog gradingKeyTask;

	/**
	 * Prepare available reports and buttons.
	 */
	public ResultsTab() {
		// create available actions dynamically
		final SampleSolutionTab sampleSolution = new SampleSolutionTab();
		final PersonalResultPanel personalResult = new PersonalResultPanel();
		final BarChartPanel chart = new BarChartPanel();
		final ResultAnnouncementPanel resultAnnouncement = new ResultAnnouncementPanel();
		final InternalOverviewPanel overview = new InternalOverviewPanel();

		if (KlausMain.isAdvancedLicence()) {
			final DistractorAnalysisPanel distractorAnalysis = new DistractorAnalysisPanel();

			groups = new AbstractView[][] { new AbstractView[] { overview }, new AbstractView[] { resultAnnouncement }, new AbstractView[] { chart }, new AbstractView[] { personalResult },
					new AbstractView[] { sampleSolution }, new AbstractView[] { distractorAnalysis } };
		} else {
			groups = new AbstractView[][] { new AbstractView[] { overview }, new AbstractView[] { resultAnnouncement }, new AbstractView[] { chart }, new AbstractView[] { personalResult },
					new AbstractView[] { sampleSolution } };
		}

		for (final AbstractView[] row : groups) {
			for (final AbstractView view : row) {
				view.setBackground(AppContext.getTheme().getBackgroundColor());
				view.setOpaque(true);
			}
		}
	}

	@Override
	public final AbstractView[][] getGroups() {
		return groups;
	}

	@Override
	protected final int getButtonCount() {
		return groups.length;
	}

	@Override
	public final String getLabel() {
		return null;
	}

	@Override
	protected final String getIconBaseName(final int idx) {
		// Index 5 and any higher index fall through to the distractor icon; with the advanced
		// licence, index 5 is the distractor analysis.
		if (idx == 0) {
			return "but_internal_overview";
		} else if (idx == 1) {
			return "but_result_announcement";
		} else if (idx == 2) {
			return "but_histogram";
		} else if (idx == 3) {
			return "but_personal_results";
		} else if (idx == 4) {
			return "but_sample_solution";
		} else {
			return "but_distractors";
		}
	}

	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofImage("klaus_2-icon-auswertung-klein.png");
	}

	@Override
	public final String getTitle() {
		return getTooltip();
	}

	@Override
	public final String getDescription() {
		return Messages.getDefaultMessage("klausresult.ti.text");
	}

	@Override
	public final String getTooltip() {
		return Messages.getDefaultMessage("klausresult.ti.text");
	}

	@Override
	public final void reset() {
		super.reset();
		ResultCalculator.clearCache();
	}

	/**
	 * A report is shown with its settings as they are stored (its reset fills them).
	 */
	@Override
	protected final void showPageNow(final AbstractView report) {
		report.init();
		report.reset();
		super.showPageNow(report);
	}

	@Override
	public final String getSubtitle() {
		if (!Application.areResultsAvailable()) {
			return Messages.getDefaultMessage("klausreport.er.noresultaccess");
		}
		return super.getSubtitle();
	}

	@Override
	public final String getDisabledMessage() {
		String msg;
		if (Application.isReportsPerspectiveLocked()) {
			if (!Application.requestPerspectiveUnlock(getTooltip())) {
				return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
			}
		}
		// The checks run in order, and the first one that fails supplies the message.
		msg = Application.validateQuestionsAndGrades();
		if (msg != null) {
			return msg;
		}
		if (!Application.hasFlaggedParticipant()) {
			return Messages.getDefaultMessage("klausreport.er.noactivationnoresults");
		}
		// With grading enabled, the dialog runs and the marker is returned, so this check reaches
		// null only when grading is disabled.
		if (GradingSchema.isGradingEnabled()) {
			if (gradingKeyTask == null) {
				gradingKeyTask = new NoPrinterDialog(Messages.getDefaultMessage("klausreport.er.ti.grading.key.invalid"), Messages.getDefaultMessage("klausreport.er.grading.key.invalid"),
						Theme.class);
			}
			ActionRunner.execute(gradingKeyTask);
			return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
		}
		return null;
	}

	@Override
	public final String getHelpTopic() {
		return "<html>" + Messages.getDefaultMessage("klausresult.he.text") + "</html>";
	}
}
