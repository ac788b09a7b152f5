/*
 * CSV column for one question: the header is the question's canonical-language text and the cell
 * joins that rating's answers to it.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.Vector;

final class ValueListColumn implements DocumentNamer {
	public ValueListColumn(QuestionnaireRow g) {
		group = g;
	}

	private QuestionnaireRow group;

	public final String getBaseName() {
		return group.question.getQuestionText(Language.CANONICAL_LANGUAGE);
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		// Answers are keyed by question id; a missing or empty list gives an empty cell, and ["a",
		// "b"] becomes "a | b".
		Vector a = (Vector)questionAnswers.get(group.question.getId());
		if (a == null || a.isEmpty()) {
			return "";
		} else {
			Vector answers = a;
			StringBuilder answer = new StringBuilder();
			for (int k = 0; k < answers.size(); k++) {
				answer.append((String)answers.get(k));
				if (k < answers.size()-1) {
					answer.append(" | ");
				}
			}
			return answer.toString();
		}
	}
}
