/*
 * Provides a page with a single view holding the results table, which is created lazily on the
 * first getGroups call. Access requires the perspective to be unlocked, questions and grades to
 * pass validation, and printed questionnaires unless expert mode is on. After those, the inherited
 * checks apply. Reset refreshes state before the inherited reset.
 */
package SourceFile;

import javax.swing.JComponent;

/**
 * Tab panel to provide access to the results table.
 */
public final class ResultsTableTab extends GroupedPage {
	private AbstractView[][] groups;

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausmain.bt.results");
	}

	@Override
	public final JComponent createComponent() {
		final JComponent page = super.createComponent();
		// The page background follows the current theme and is set each time a component is
		// created.
		page.setBackground(AppContext.getTheme().getBackgroundColor());
		return page;
	}

	@Override
	public final void reset() {
		refreshState();
		super.reset();
	}

	@Override
	public final String getDescription() {
		return null;
	}

	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofImage("klaus_2-icon-ergebnistabelle-klein.png");
	}

	@Override
	public final String getTooltip() {
		return Messages.getDefaultMessage("klausresult.ti");
	}

	@Override
	public final AbstractView[][] getGroups() {
		if (groups == null) {
			// The table view is built once and kept for later calls.
			groups = new AbstractView[][] { new AbstractView[] { new KlausResultView() } };
		}
		return groups;
	}

	@Override
	public final AbstractView[][] getEmptyRows() {
		return new AbstractView[0][];
	}

	@Override
	public final String getDisabledMessage() {
		String msg;
		if (Application.isResultsPerspectiveLocked()) {
			if (!Application.requestPerspectiveUnlock(getTitle())) {
				return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
			}
		}
		msg = Application.validateQuestionsAndGrades();
		if (msg != null) {
			return msg;
		}
		// Missing questionnaires block the tab unless the user works in expert mode, where results may be entered without
		// printed questionnaires.
		if (!Questionnaire.hasQuestionnaires() && !AppContext.isExpertMode()) {
			return Messages.getDefaultMessage("klausresult.er.no.sheets.printed", getTitle());
		}
		return super.getDisabledMessage();
	}

	@Override
	public final String getHelpTopic() {
		return Messages.getDefaultMessage("klausresult.he");
	}
}
