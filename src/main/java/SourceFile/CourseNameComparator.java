/*
 * Sorts courses by name, comparing the lowercased names; the course given to the constructor is
 * only stored.
 */
package SourceFile;

import java.util.Comparator;

public final  class CourseNameComparator
	implements Comparator
{

	public CourseNameComparator(Course2 course)
	{
		this.course = course;
	}

	@Override
	public final int compare(Object obj, Object obj1)
	{
		Course2 course1 = (Course2)obj;
		Course2 course2 = (Course2)obj1;
		return Messages.compareLowercased(course1.getName(), course2.getName());
	}

	private Course2 course;
}
