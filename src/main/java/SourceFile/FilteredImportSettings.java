/*
 * ImportSettings for the filtered import. Once filteredCourses is assigned, getInstitutions
 * returns it instead of the inherited list. category defaults to na, and excludedCourses receives
 * the entries that CourseXmlParser removes.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class FilteredImportSettings extends ImportSettings {
    private static final Logger logger = Logger.getLogger(FilteredImportSettings.class);

    List filteredCourses;

    @Override
    public final List getInstitutions() {
        if (filteredCourses == null) {
            return super.getInstitutions();
        }
        else {
            return filteredCourses;
        }
    }

    public String category = "na";
    public List excludedCourses;
}
