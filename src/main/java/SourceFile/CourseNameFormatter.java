/*
 * Describes a course by its name and anything else by String.valueOf.
 */
package SourceFile;

final  class CourseNameFormatter
	implements TextDescriber
{

	@Override
	public final String describe(Object obj)
	{
		if(obj instanceof Course2)
			return ((Course2)obj).getName();
		else
			return String.valueOf(obj);
	}
}
