package SourceFile;

/**
 * Accepts only courses that report isFlagged.
 */
final  class FlaggedCourseFilter extends FormatHelper
{
	@Override
	public final boolean accept(Object obj)
	{
		Course2 course;
		return (course = (Course2)obj).isFlagged();
	}
}
