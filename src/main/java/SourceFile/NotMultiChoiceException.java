/*
 * Thrown by AnswerSet when the stored answer is not an Integer array.
 */
package SourceFile;

public final class NotMultiChoiceException
	extends Exception
{
	public NotMultiChoiceException(String message)
	{
		super(message);
	}
}
