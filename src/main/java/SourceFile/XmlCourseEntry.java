/*
 * CourseEntry with an exclusion code and a participant count of its own.
 */
package SourceFile;

import java.util.Vector;

import org.apache.log4j.Logger;

public class XmlCourseEntry extends CourseEntry {
    private static final Logger logger = Logger.getLogger(XmlCourseEntry.class);

    String exclusionCode;

    public XmlCourseEntry(String kvvId, String title,
                Vector lecturerKeys, String category,
                String type, String studIpId, int participants, String exclusionCode, int participantCount) {
        // The participants argument is ignored: the superclass always gets 0, and the count is
        // kept in participantCount.
        super(kvvId, title, lecturerKeys, category, type, studIpId, 0);
        this.exclusionCode = exclusionCode;
        this.participantCount = participantCount;
    }

    int participantCount;
}
