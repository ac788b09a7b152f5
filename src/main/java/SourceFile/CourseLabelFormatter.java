/*
 * Labels a course as "KVV-id - name (lecturer)". For example "123 - Statistics (Dr. X)". The id
 * part is left out when blank, and the name is cut to 40 characters. Other objects become
 * String.valueOf(obj).
 */
package SourceFile;

import de.talvano.common.Stuff;

final  class CourseLabelFormatter
	implements TextDescriber
{

	@Override
	public final String describe(Object obj)
	{
		if(!(obj instanceof Course2))
			return String.valueOf(obj);
		Course2 course = (Course2)obj;
		StringBuilder stringbuffer = new StringBuilder();
		String s;
		if(!Stuff.isEmpty(s = course.getKvvId(), true))
		{
			stringbuffer.append(s);
			stringbuffer.append(" - ");
		}
		stringbuffer.append(Stuff.abbreviate(course.getName(), 40));
		stringbuffer.append(" (");
		stringbuffer.append(course.getLecturer().getFormattedName());
		stringbuffer.append(")");
		return stringbuffer.toString();
	}
}
