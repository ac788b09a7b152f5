/*
 * Singleton that returns the course's secondary question list. The private constructor makes
 * INSTANCE the only object created here.
 */
package SourceFile;

import java.util.List;

public final class SecondaryQuestionListProvider
implements QuestionListProvider
{
	private SecondaryQuestionListProvider()
	{
		
	}
	
	public static SecondaryQuestionListProvider INSTANCE =
			new SecondaryQuestionListProvider();

	@Override
	public final List getQuestions(Course2 event)
	{
		return event.getSecondaryQuestions();
	}
}
