/*
 * Returns the list given at construction for every course, ignoring the course argument; the
 * reference is stored as passed.
 */
package SourceFile;

import java.util.List;

public final class FixedQuestionListProvider
	implements QuestionListProvider
{
	private final List questions;
	
	public FixedQuestionListProvider(List questions)
	{
		this.questions = questions;
	}
	
	@Override
	public final List getQuestions(Course2 event)
	{
		return this.questions;
	}
}
