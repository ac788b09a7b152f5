/*
 * Institution selection page for the filtered import. It adds buttons to select none or all of the
 * courses, and limits the list to courses whose category equals the settings' category. It also
 * makes a CourseXmlParser the default course task.
 */
package SourceFile;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class FilteredCourseSelectionPage extends InstitutionSelectPage {
    private static final Logger logger = Logger.getLogger(FilteredCourseSelectionPage.class);

    @Override
    public final void addExtraComponents() {
        TooltipButton selectNone = UiFactory.createButton("Alles abwählen");
        TooltipButton selectAll = UiFactory.createButton("Alles auswählen");
        selectNone.addActionListener(new SelectNoneListener(this));
        selectAll.addActionListener(new FilteredCourseSelectAllListener(this));

        // split(2) shares one layout cell between the two buttons so they sit side by side, each
        // growing horizontally.
        panel.add(selectNone, new CC().split(2).growX());
        panel.add(selectAll, new CC().growX());
    }

    @Override
    public final void prepare() {
        FilteredImportSettings settings = (FilteredImportSettings) data;

        List categoryCourses = new LinkedList();
        // Reads the institutions field directly, not getInstitutions, so the filter starts from
        // the full list even when filteredCourses was set by an earlier call; a null course
        // category throws here.
        for (Iterator i = settings.institutions.iterator(); i.hasNext(); ) {
            Course course = (Course) i.next();
            if (course.category.equals(settings.category)) {
                categoryCourses.add(course);
            }
        }

        // This is assigned before super.prepare(), and from then on getInstitutions() returns it
        // instead of the full list.
        settings.filteredCourses = (LinkedList) categoryCourses;
        super.prepare();
    }

    @Override
    public final BackgroundTask createTask() {
        // A task that is already set is kept; the parser is only the default.
        if (courseTask == null) {
            courseTask = new CourseXmlParser();
        }

        return super.createTask();
    }
}
