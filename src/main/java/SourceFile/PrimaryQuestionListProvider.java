/*
 * Stateless singleton that returns the course's primary question list. The private constructor
 * leaves the shared INSTANCE as the only object created.
 */
package SourceFile;

import java.util.List;

public final class PrimaryQuestionListProvider
implements QuestionListProvider
{
	public static final PrimaryQuestionListProvider INSTANCE =
			new PrimaryQuestionListProvider();

	private PrimaryQuestionListProvider()
	{
		
	}

	@Override
	public final List getQuestions(Course2 event)
	{
		return event.getPrimaryQuestions();
	}
}
