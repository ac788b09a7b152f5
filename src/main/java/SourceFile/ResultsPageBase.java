package SourceFile;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

/**
 * Helper class to manage results page
 */
public abstract class ResultsPageBase extends BaseQuestionnairePage implements IExternalPage {
	static {
		Logger.getLogger(ResultsPageBase.class);
	}

	private boolean loaded = false;

	private boolean dirty = false;

	private Hashtable cache = new Hashtable();

	public static void showResults(PageState2 state, IRequestCycle cycle, Integer tab) {

		Evaluation evaluation = state.resolveFach();

		AccessPanel.prepare(cycle, state);

		ViewMode mode = ViewMode.fromCode(null);
		if (mode == null) {
			// if no mode is specified, use the appropriate default mode
			if (DefaultSetting.profileLineEnabled.isEnabled(evaluation)) {
				mode = ViewMode.PROFIL;
			} else {
				mode = ViewMode.DETAIL;
			}
		}

		if (state.personId == null) {
			// choose default person = lecturer
			state.personId = state.resolveEvaluation().getLecturer().getId();
		}

		AccessPanel.prepare(cycle, state);
		ResultsPageBase resultspage = (ResultsPageBase) cycle.getPage("ErgebnisPage");
		if (tab != null) {
			int t = tab.intValue();
		}
		resultspage.setState(state);
		cycle.activate(resultspage);
	}

	/** A course's results: parameters are the course's id and, if given, the encrypted token. */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		AccessPanel.dispatch(cycle, stateOf(parameters, true), 2);
	}

	public void detach() {

		super.detach();
		this.loaded = false;
		this.dirty = false;

		this.cache.clear();
	}

}
