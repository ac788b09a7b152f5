package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exports the raw data of several selected courses (one file, or one folder per course).
 */
public class RawDataMultiExportAction extends RawDataExportDialog {

    public RawDataMultiExportAction() {
        super(1);
    }

    @Override
    protected final List getCourses() {
        // The selection is a list of courses.
        return new ArrayList((List) target);
    }

    @Override
    public final String getDisabledReason(Object data) {
        List courses = (List) data;
        if (courses == null || courses.isEmpty()) {
            return "Keine Veranstaltung gewählt";
        }
        // Possible as soon as one of the courses has a rating from any source.
        for (Iterator it = courses.iterator(); it.hasNext();) {
            if (((Course2) it.next()).countFor(EvaluationSource.ALL) > 0) {
                return null;
            }
        }
        return "Nicht möglich, noch keine Bewertungen";
    }
}
