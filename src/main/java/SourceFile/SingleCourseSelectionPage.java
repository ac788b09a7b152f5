package SourceFile;

import java.util.Iterator;

/**
 * Wizard page of the detailed evaluation-wide result: exactly one course (with its lecturers in
 * one row) is chosen.
 */
public class SingleCourseSelectionPage extends CourseSelectionPage {

    @Override
    public String getTitle() {
        return "Veranstaltung ausw\u00e4hlen";
    }

    @Override
    public String getHeading() {
        return "W\u00e4hlen Sie die Veranstaltung, f\u00fcr die das Detailergebnis erzeugt wird.";
    }

    @Override
    protected boolean isCourseMode() {
        return true;
    }

    /**
     * Exactly one course must be chosen.
     */
    @Override
    public String getErrorMessage() {
        String error = super.getErrorMessage();
        if (error != null) {
            return error;
        }
        Course2 first = null;
        for (Iterator it = ((EvalResultSettings) data).pairs.iterator(); it.hasNext(); ) {
            Course2 course = ((CourseLecturerPair) it.next()).course;
            if (first == null) {
                first = course;
            } else if (!first.equals(course)) {
                return "Bitte w\u00e4hlen Sie genau eine Veranstaltung aus.";
            }
        }
        return null;
    }
}
