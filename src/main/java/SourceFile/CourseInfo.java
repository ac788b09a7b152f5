/*
 * Holds one imported course as plain fields, with the tutor stored as a person record. The
 * constructor leaves the participant count at zero, so it has to be set separately. Instances sort
 * by category first, then by title, both compared in localized order.
 */
package SourceFile;

public final class CourseInfo implements Comparable
{
	String title = null;
	String lecturer = null;
	String shortTitle = null;
	String category = null;
	String semiroId = null;
	PersonRecord tutor = null;
	private String remarks = null;
	private String location = null;
	int participants;

	public CourseInfo(String title,
	                  String lecturer,
	                  String shortTitle,
	                  String category,
	                  String semiroId,
	                  PersonRecord tutor,
	                  String remarks,
	                  String location)
	{
		this.title = title;
		this.lecturer = lecturer;
		this.shortTitle = shortTitle;
		this.category = category;
		this.semiroId = semiroId;
		this.tutor = tutor;
		this.remarks = remarks;
		this.location = location;
	}

	@Override
	public final int compareTo(Object o)
	{
		// Throws ClassCastException when o is not a CourseInfo.
		CourseInfo crsSource = (CourseInfo)o;

		int cmp = Messages.compareLocalized(category, crsSource.category);
		if (cmp == 0)
			cmp = Messages.compareLocalized(title, crsSource.title);
		return cmp;
	}
}
