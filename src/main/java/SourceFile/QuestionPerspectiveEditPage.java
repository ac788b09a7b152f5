/*
 * Editable variant of the question perspective, showing an answer range header above an answer
 * range view. Each reset inspects the first course of the current evaluation and locks catalog
 * editing when ratings exist or questionnaires were printed; the reason is stored on the catalog
 * list editor. It drops the parent's reset-time task, and its check task copies the evaluation's
 * catalogs onto the first course.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fragen-Perspektive als Editier-Perspektive
 */
public class QuestionPerspectiveEditPage extends QuestionPerspectivePage {
	private static final Logger log = Logger.getLogger(QuestionPerspectiveEditPage.class);
	/**
	 * Static and shared by all instances; runCheckAction queues it after each save.
	 */
	private static final BackgroundTask assignAction = new CatalogAssignmentInitAction();

	@Override
	public final void addPanels() {
		AnswerRangeView answerRangeView = new AnswerRangeView(this, true);
		panels.add(new AnswerRangeHeader(this, answerRangeView));
		panels.add(answerRangeView);
	}

	@Override
	protected final CatalogListEditor createModel() {
		return new CatalogListEditor(this, true, true);
	}

	@Override
	protected final boolean showsTitle() {
		return false;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("questorpro.questionpersp.bt", new Object[0]);
	}

	@Override
	public final String getDescription() {
		return "Fragen anlegen und Fragebogen zusammenstellen";
	}

	@Override
	public final String getTooltip() {
		return "Fragen anlegen und Fragebogen zusammenstellen";
	}

	@Override
	public final void reset() {
		super.reset();

		final Evaluation currentEvaluation = AppContext.getCurrentEvaluation();
		List courses = Course2.findAll(currentEvaluation);

		// Without courses, no lock or unlock is applied, so the previous state stays.
		if (courses.isEmpty()) {
			return;
		}

		Course2 course = (Course2) courses.get(0);

		// Ratings are checked before printing, so when both are present the ratings message is the
		// one shown.
		if (course.countFor(EvaluationSource.ALL) > 0) {
			setSearchText("Die Fragenkataloge können nicht bearbeitet werden, da bereits Bewertungen vorliegen.");
			return;
		} else if (course.printing.isSet()) {
			setSearchText("Die Fragenkataloge können nicht bearbeitet werden, da bereits Fragebögen gedruckt wurden.");
			return;
		}

		setSearchText((String) null);
	}

	/**
	 * Names the reason why the catalogs cannot be edited, or null when they can; the parts are
	 * enabled only without a reason, and the catalog list shows the reason for its actions.
	 */
	private void setSearchText(String reason) {
		CatalogListEditor catalogs = getModel();
		// Before the model exists, only the views are enabled or disabled.
		if (catalogs != null) {
			catalogs.disabledReason = reason;
		}
		enableViews(reason == null, true);
	}

	/**
	 * It is empty, so the reset in QuestionPerspectivePage queues no task that clears course
	 * catalogs.
	 */
	@Override
	protected final void runSaveAction() {
	}

	@Override
	protected final void runCheckAction() {
		ActionRunner.queueAction(assignAction);
	}

}
