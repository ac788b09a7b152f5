/*
 * Routes a request into a survey. openEvaluation filters by token and access rules, then activates
 * a single course, a choice page or "EvalPage" with the page state. detach drops the page's
 * per-request data, and activateExternalPage hands external links to AccessPanel.dispatch at
 * access level 0.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

public abstract class EvaluationPageBase extends BaseQuestionnairePage implements IExternalPage {

	private boolean loaded;

	private Vector questions;

	private Vector answers;

	private HashSet visited;

	private List surveys;

	private List results;

	private List selections;

	private Boolean anonymous;

	private Boolean completed;

	private Boolean locked;

	private EvalImage evaluation;

	static {
		Library[] works = new Library[0];
	}

	/**
	 * Tapestry reuses page instances across requests, so every cached field is reset after the
	 * superclass detach.
	 */
	public void detach() {

		super.detach();
		this.loaded = false;
		this.questions = null;
		this.answers = null;
		this.visited = null;
		this.surveys = null;
		this.results = null;
		this.anonymous = null;
		this.completed = null;
		this.locked = null;
		this.selections = null;
		this.evaluation = null;
	}

	public static void openEvaluation(IRequestCycle cycle, PageState2 state) {
		if (Initializer.isQuestorAnyDistribution()) {
			Evaluation fach = state.resolveFach();
			AccessPanel.prepare(cycle, state);

			Token token = state.resolveTokenObject();
			List courses = Course2.findAll(fach);

			Vector covered = Course2.findByToken(token);

			// Removal goes through the iterator so the list can shrink in place. A course stays
			// only if its current type is RUN and findByToken did not return it.
			for (Iterator iter = courses.iterator(); iter.hasNext();) {
				Course2 course = (Course2) iter.next();
				if (course
						.getCurrentType() != EvaluationType.RUN) {
					iter.remove();
				} else {
					// covered => included in search
					if (covered.contains(course)) {
						iter.remove();
					}
				}
			}

			// Exactly one remaining course is opened directly at access level 1; zero or several
			// go to the QuestorSurveys choice page with the list.
			if (courses.size() == 1) {
				state.setEvaluationId(((Course2) courses.get(0)).getId());
				AccessPanel.activate(cycle, state, 1);

			} else {

				ValidatingPage surveys = (ValidatingPage) cycle.getPage("QuestorSurveys");
				surveys.setState(state);
				surveys.setCourses(courses);
				cycle.activate(surveys);
			}

			return;
		}

		Evaluation fach = Evaluation.loadFromDB2(state.resolveFachId());

		if (DefaultSetting.tokenOnlyAccess.isEnabled(fach)) {

			Token token = state.resolveTokenObject();

			if (token == null) {

				TokenInputPage.activateTokenInput(state, 0, cycle);
				return;
			}

			// Access needs an unexpired token, where a null expiry counts as unlimited and the
			// expiry instant itself still passes. The token must also be a hand or universal
			// token, or have a domain that covers this evaluation.
			boolean access = ((token.data.expiry == null) || System.currentTimeMillis() <= token.data.expiry)
					&& (token.isHandToken() || token.isUniversalToken() || token.data.domain.covers(fach));

			if (!access) {

				TokenInputPage.activateTokenInput(state, 0, cycle);
				return;
			}
		}

		AccessPanel.prepare(cycle, state);

		EvaluationPageBase eval = ((EvaluationPageBase) cycle.getPage("EvalPage"));

		if (state.label == null) {

			SortOrder sortOrder = DefaultSetting.getSortOrder(fach);

			state.label = sortOrder.code;

		}

		eval.setState(state);
		cycle.activate(eval);
	}

	/** The survey's page: parameters are the survey's id and, if given, the encrypted token. */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		AccessPanel.dispatch(cycle, stateOf(parameters, false), 0);
	}

	public static String getImpressumUrl(Evaluation fach) {

		return AccessPanel.getBaseUrl() + "app?service=pex/ImpressumPage&amp;sp=" + fach.getId();
	}

}
