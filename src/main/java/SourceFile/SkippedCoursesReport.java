/*
 * Course list page that, for filtered imports with a non-empty excludedCourses list, appends a
 * note giving the count and listing the courses that will not be imported.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class SkippedCoursesReport extends CourseListPage {
    private static final Logger logger = Logger.getLogger(SkippedCoursesReport.class);

    @Override
    public final void appendExtraNotes(StringBuffer buffer) {
        if (data instanceof FilteredImportSettings) {
            // excludedCourses must already be set, as CourseXmlParser.checkExisting does; null
            // here throws.
            if (!((FilteredImportSettings)data).excludedCourses.isEmpty()) {
                buffer
                        .append("\n\n* Folgende ").append(((FilteredImportSettings)data).excludedCourses.size())
                        .append(" Veranstaltungen werden nicht importiert, da sie nicht für Evaluationen vorgesehen sind:\n\n");
                appendCourses(buffer, ((FilteredImportSettings)data).excludedCourses);
            }
        }
    }
}
