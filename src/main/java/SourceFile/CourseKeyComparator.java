/*
 * Orders courses by a sort key template. The key's course placeholders are filled in for each
 * course, and the two results are compared in lowercase.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Comparator;

final  class CourseKeyComparator
	implements Comparator
{

	CourseKeyComparator(String s)
	{
		sortKey = s;
	}

	@Override
	public final int compare(Object obj, Object obj1)
	{
		Course2 course1 = (Course2)obj;
		Course2 course2 = (Course2)obj1;
		Initializer.getCustomerExtensions();
		return Messages.compareLowercased(AddressFormatter.replaceCoursePlaceholders(course1, sortKey), AddressFormatter.replaceCoursePlaceholders(course2, sortKey));
	}

	private String sortKey;
}
