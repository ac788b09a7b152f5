package SourceFile;

import java.util.Vector;

/**
 * A course entry of an import source that also carries an exclusion code (which lecturer question
 * mode the course gets) and its own participant count, -1 when the source gives none.
 */
public class CourseEntry2 extends CourseEntry
{
	public String exclusionCode;
	public int participantCount = -1;

	public CourseEntry2(String kvvId, String title, Vector lecturerKeys, String category, String type,
			String studIpId, int participants, String exclusionCode, int participantCount)
	{
		super(kvvId, title, lecturerKeys, category, type, studIpId, participants);
		this.exclusionCode = exclusionCode;
		this.participantCount = participantCount;
	}

	@Override
	public String toString()
	{
		return super.toString() + "; exclusionCode = " + exclusionCode + "; participantCount = " + participantCount;
	}
}
