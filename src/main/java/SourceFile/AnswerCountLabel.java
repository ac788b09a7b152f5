package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

/**
 * Holds the label used to display a number of answers.
 */

public final class AnswerCountLabel {

	/** The label instance. */
	public JLabel label;

	/** Shall the label be displayed in the user interface? */
	public boolean showLabel;

	public AnswerCountLabel(final boolean aShowLabel) {
		this.showLabel = aShowLabel;
		this.label = new JLabel();
		this.label.setFont(UiConstants.LABEL);
	}

	/**
	 * Determine whether the evaluation has at least one rating of the specified type.
	 * 
	 * @param type Type to check.
	 * @return Are there any?
	 */

	public static boolean hasAnswers(final EvaluationSource type) {
		// Stops at the first course with a count above zero; an evaluation without courses yields
		// false. Uses current counts without recounting.
		List allCourses = Course2.findAll(AppContext.getEvaluation());

		for (Iterator aIter = allCourses.iterator(); aIter.hasNext();) {
			Course2 course2 = (Course2) aIter.next();

			if (course2.countFor(type) > 0) {
				return true;
			}
		}

		return false;
	}

}
