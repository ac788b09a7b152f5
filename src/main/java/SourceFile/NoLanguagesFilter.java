/*
 * Accepts only courses whose language list is empty.
 */
package SourceFile;

final  class NoLanguagesFilter extends FormatHelper
{
	@Override
	public final boolean accept(Object obj)
	{
		Course2 course;
		return (course = (Course2)obj).getLanguagesList().isEmpty();
	}
}
