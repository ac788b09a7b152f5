/*
 * Holds one course record for the LSF import in package-visible fields that the constructor sets
 * once. The course list page reads category, title and lecturerKeys, and studIpId is the only
 * public field.
 */
package SourceFile;

import java.util.Vector;

/**
 * A course read for the LSF import.
 */
public class CourseEntry
{
	String kvvId;
	String title;
	/** Keys of the course's lecturers. */
	Vector lecturerKeys;
	String category;
	String type;
	public String studIpId;
	int participants;
	
	public CourseEntry(String kvvId, String title, Vector lecturerKeys,
			String category, String type, String studIpId, int participants)
	{
		this.kvvId = kvvId;
		this.title = title;
		this.lecturerKeys = lecturerKeys;
		this.category = category;
		this.type = type;
		this.studIpId = studIpId;
		this.participants = participants;
	}
	
	@Override
	public String toString()
	{
		// Builds a one-line debug text in which lecturerKeys appears through the Vector's own
		// toString, as a bracketed list such as [k1, k2].
		return "kvvid=" + kvvId + "; titel = " + title + "; dozKeys = " + lecturerKeys
				+ "; category = " + category + "; typ = " + type + "; studIpId = "
				+ studIpId + ": participants = " + participants;
	}
}
