/*
 * Wraps one respondent's answers in a Vector indexed by each question's index field. Single-choice
 * entries are Integer and multi-choice entries are Integer[]. The typed getters cast the entry and
 * turn a wrong element type into a checked exception.
 */
package SourceFile;

import java.util.Vector;

/** 
 * Die Antworten einer Person auf die Fragen.
 */
public final class AnswerSet
{
	/** Index entspricht dem zugehörigen question.index */
	private Vector answers;

	public AnswerSet(Vector answers)
	{
		this.answers = answers;
	}

	/** Antwort auf eine bestimmte Frage	 */
	public final Integer getSingleAnswer(Question4 question) throws NotSingleChoiceException
	{
		return readSingleAnswer(question.index);
	}

	public final Integer[] getMultiAnswers(Question4 question) throws NotMultiChoiceException
	{
		return readMultiAnswers(question.index);
	}

	private Integer readSingleAnswer(int index) throws NotSingleChoiceException
	{
		// An index outside the vector makes Vector.get throw ArrayIndexOutOfBoundsException before
		// the cast is tried.
		Object answer = answers.get(index);
		try
		{
			// A null entry casts without error and comes back as null.
			return (Integer)answer;
		}
		catch(ClassCastException e)
		{
			throw new NotSingleChoiceException("Question "+index+" is not a multiple selection question, use getAnswersForMultiQuestion() instead");
		}
	}

	private Integer[] readMultiAnswers(int index) throws NotMultiChoiceException
	{
		try
		{
			return (Integer[])answers.get(index);
		}
		catch(ClassCastException e)
		{
			throw new NotMultiChoiceException("Question "+index+" is a multiple selection question, use getAnswerForQuestion() instead");
		}
	}
}
