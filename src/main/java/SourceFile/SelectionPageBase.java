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

		for (Iterator iter = allCourses.iterator(); iter.hasNext();) {
			EvaluationId course = (EvaluationId) iter.next();

			if (course.type == EvaluationType.RUN) {
				active.add(course);
			} else {
				future.add(course);
			}
		}

		cycle.activate(selectionPage);
	}

	public void validate(IRequestCycle cycle) {
		super.validate(cycle);
	}

	public static String getConfirmUrl(Evaluation item) {

		return AccessPanel.getBaseUrl() + "app?service=pex/QuestorConfirm&sp=" + item.getId();
	}

}
