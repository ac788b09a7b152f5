/*
 * Builds the course choice page "EvalWahlPage". showSelection splits the data of the given
 * evaluations by type into running and future lists, then hands both lists and the state to the
 * page before activating it. External links arrive with an encrypted token and are routed through
 * AccessPanel.dispatch at level 0.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Iterator;
import java.util.Vector;

import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

public abstract class SelectionPageBase extends BaseQuestionnairePage implements IExternalPage {

	public static void showSelection(IRequestCycle cycle, PageState2 state, Vector activeCourses) {

		AccessPanel.prepare(cycle, state);

		SelectionPageBase selectionPage = (SelectionPageBase) cycle.getPage("EvalWahlPage");

		// Courses in various states

		Vector active = new Vector();
		Vector future = new Vector();

		Vector allCourses = new Vector();
		for (Iterator iter = activeCourses.iterator(); iter.hasNext();) {
			allCourses.add(((Evaluation) iter.next()).getEvaluationData());
		}

		Initializer.getCustomerExtensions();

		// Every type other than RUN goes to the future list.
		for (Iterator iter = allCourses.iterator(); iter.hasNext();) {
			EvaluationId course = (EvaluationId) iter.next();

			if (course.type == EvaluationType.RUN) {
				active.add(course);
			} else {
				future.add(course);
			}
		}

		selectionPage.setState(state);
		selectionPage.setActive(active);
		selectionPage.setFuture(future);
		cycle.activate(selectionPage);
	}

	public abstract void setActive(Vector active);

	public abstract void setFuture(Vector future);

	/** The choice of the surveys a token opens: the parameter is the encrypted token. */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		PageState2 state = new PageState2();
		// A missing or empty parameter array leaves the token null, and the request is still
		// dispatched with that tokenless state.
		if (parameters != null && parameters.length > 0)
			state.token = IdCrypt.decrypt((String) parameters[0]);
		AccessPanel.dispatch(cycle, state, 0);
	}

	public void validate(IRequestCycle cycle) {
		super.validate(cycle);
	}

	public static String getConfirmUrl(Evaluation item) {

		return AccessPanel.getBaseUrl() + "app?service=pex/QuestorConfirm&sp=" + item.getId();
	}

}
