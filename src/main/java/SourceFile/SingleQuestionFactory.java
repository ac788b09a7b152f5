/*
 * Factory that turns each question into a ChartQuestion over the survey's tally and reports no
 * group support.
 */
package SourceFile;

public final class SingleQuestionFactory extends QuestionFactory {
	
	protected final QuestionPanel4 createQuestion(Question4 item, Survey document) {
		return new ChartQuestion(item, document.tally);
	}

	public static QuestionFactory instance;
	
	public final boolean supportsGroups() {
		return false;
	}
}
