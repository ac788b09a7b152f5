/*
 * Thrown by AnswerSet when the stored answer cannot be cast to Integer.
 */
package SourceFile;

/** 
 * von AnswerSet.getSingleAnswer(Frage).
 */
public final class NotSingleChoiceException
	extends Exception
{
	public NotSingleChoiceException(String message)
	{
		super(message);
	}
}
