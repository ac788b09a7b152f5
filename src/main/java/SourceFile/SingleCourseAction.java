package SourceFile;

import java.util.Collections;

/**
 * Action on one course: creates its PDF result through the report dialog, which is given the
 * course as a list of one.
 */
final class SingleCourseAction extends DelegatingAction {

    SingleCourseAction() {
        super(new ReportGenerationDialog(), "PDF-Auswertung erzeugen");
    }

    @Override
    public final Object transform(Object selection) {
        return selection == null ? null : Collections.singletonList(selection);
    }

    @Override
    public final void afterRun() {
    }
}
