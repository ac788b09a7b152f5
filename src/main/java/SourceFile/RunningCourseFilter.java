/*
 * Accepts only courses whose current evaluation type is RUN.
 */
package SourceFile;

final  class RunningCourseFilter extends FormatHelper
{
	@Override
	public final boolean accept(Object obj)
	{
		Course2 course;
		return (course = (Course2)obj).getCurrentType() == EvaluationType.RUN;
	}
}
