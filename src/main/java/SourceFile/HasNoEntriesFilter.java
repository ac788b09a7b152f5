package SourceFile;

/**
 * Accepts courses whose entry list is empty; obj must be a Course2.
 */
final  class HasNoEntriesFilter extends FormatHelper
{
	@Override
	public final boolean accept(Object obj)
	{
		Course2 course;
		return (course = (Course2)obj).getAllQuestionCatalogs().isEmpty();
	}
}
