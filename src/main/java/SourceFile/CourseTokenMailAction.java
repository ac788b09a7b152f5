/*
 * Ignores the stored recipients and returns every course of the current evaluation.
 */
package SourceFile;

import java.util.List;

public final class CourseTokenMailAction extends TokenMailAction
{

	public CourseTokenMailAction()
	{
	}

	@Override
	final List loadRecipients()
	{
		return Course2.findAll(AppContext.getCurrentEvaluation());
	}
}
