/*
 * Strategy deciding which question list of a course to use.
 */
package SourceFile;

import java.util.List;

public interface QuestionListProvider
{
	public List getQuestions(Course2 course);
}
