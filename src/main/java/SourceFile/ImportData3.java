package SourceFile;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds the lists of new, updated and unchanged CourseInfo, plus participant records keyed by
 * Semiro ID, which the upload task reads.
 */
public class ImportData3 implements ImportData5
{
	static
	{
		Logger.getLogger(ImportData3.class);
	}

	public List newEvents; // of CourseInfo
	public List updatedEvents; // of CourseInfo
	public List unchangedEvents; // of CourseInfo
	public Map participantsByEvent; // semiro IDs -> [participants], of PersonRecord (list)
}
