package SourceFile;

/**
 * Notified by QuestionFilter3 after its question list or a selection has changed.
 */
public interface FilterListener
{
	/** Der FrageFilter hat sich geändert	 */
	public void onQuestionChanged(QuestionFilter3 filter, Question4 question);
	/** Frage wurde hinzugefügt */
	public void onQuestionAdded(QuestionFilter3 filter, Question4 question);
	/** Frage wurde entfernt */
	public void onQuestionRemoved(QuestionFilter3 filter, Question4 question);
	/**
	 * Not called by QuestionFilter3 or QuestionState.
	 */
	public void onInclusionChanged(QuestionFilter3 filter, boolean b);
}
