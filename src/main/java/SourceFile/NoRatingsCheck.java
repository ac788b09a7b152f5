/*
 * Raw-data export dialog for a single course. getCourses wraps the target course in a one-element
 * list, and getDisabledReason blocks the export while that course has no ratings from any source.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Exportiert eine Menge von Rohdaten
 */
public class NoRatingsCheck extends RawDataExportDialog {
    private static final Logger logger = Logger
            .getLogger(NoRatingsCheck.class);

    public NoRatingsCheck() {
        super(0);
    }

    @Override
    protected final List getCourses() {
        // Capacity 1 because the list only ever holds the target.
        ArrayList list = new ArrayList(1);
        list.add(target);
        return list;
    }

    @Override
    public final String getDisabledReason(Object data) {
        Course2 c = (Course2) data;
        int amountRatings = c.countFor(EvaluationSource.ALL);
        if (amountRatings == 0) {
            return "Nicht möglich, noch keine Bewertungen";
        } else {
            return null;
        }
    }
}
