/*
 * CSV column whose header is a question's canonical-language text and whose cell is that
 * question's average for a course and its lecturer, formatted through Stuff.formatNumber.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.HashMap;

final class AverageColumn implements DocumentNamer {
	public AverageColumn(QuestionnaireRow g, AnswerStatistics avg) {
		group = g;
		calculator = avg;
	}
	private QuestionnaireRow group;
	private AnswerStatistics calculator;

	public final String getBaseName() {
		return group.question.getQuestionText(Language.CANONICAL_LANGUAGE);
	}

	/**
	 * The answer map is not read, and data must be a Course2.
	 */
	public final String buildName(Object data, HashMap s) {
		Course2 va = (Course2)data;
		return Stuff.formatNumber(calculator.computeAverage(va, va.getLecturer(), group.question, false, true));
	}
}
