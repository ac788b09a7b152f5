/*
 * Deletes, per course of one evaluation, its non-public text comments and its image answers as the
 * flags select, reporting progress per course, and then notifies the evaluation once. Set the
 * flags before execute runs; with both false, only the notification happens.
 */
package SourceFile;

import java.util.List;

/**
 * Loescht die nicht-öffentlichen Kommentare einer Evaluation.
 */
public final class DeleteCommentsTask extends ActionBase {

	public boolean deleteTexts = false;
	public boolean deleteImages = false;
	/**
	 * Passed unchanged to both delete calls, so it applies to text comments and image answers
	 * alike.
	 */
	public boolean deleteLinked = false;

	@Override
	public final String format2(Object targetObj) {
		return null;
	}

	@Override
	public final String getCommandName() {
		return "Nicht-Öffentliche Kommentare der Evaluation löschen";
	}

	@Override
	public final void execute() {
		// Falls back to the current evaluation when no target is set; a target of any other type
		// fails the cast.
		final Evaluation eval = target != null ? (Evaluation) target : AppContext.getCurrentEvaluation();

		final List c = Course2.findAll(eval);

		for (int i = 0; i < c.size(); i++) {
			Course2 event = (Course2) c.get(i);
			if (deleteTexts) {
				// Text and image progress are interleaved per course. With 2 courses and i = 1,
				// text reports 49 and image reports 74.
				fireProgress((int) (99.0 * (2.0 * (double) i) / ((double) c.size() * 2.0)), "Lösche nicht-öffentliche Kommentare",
						"Text - " + event.toString());

				Comment.deleteForEvent(event, deleteLinked);
			}
			if (deleteImages) {
				fireProgress((int) (99.0 * (2.0 * (double) i + 1.0) / ((double) c.size() * 2.0)),
						"Lösche nicht-öffentliche Kommentare", "Bild - " + event.toString());
				ChoiceAnswerStore.deleteForEvent(event, deleteLinked);
			}
		}

		eval.notifyChanged();
	}

	public final String getName() {
		return "Kommentare löschen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
