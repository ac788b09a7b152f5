/*
 * Cleans up after a cancelled preview render. It deletes each course in the job list, then the
 * placeholder category and person, and finally every catalog in the owner's catalogs list when
 * that list is set. owner.catalogs is read when the cancel happens, not when the listener is
 * built, so it sees the value current at that moment.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.util.List;

/**
 * Called when a job has been cancelled
 *
 */
final class PreviewCancelListener implements CancelListener {

    private List jobs;

    private Category context;

    private Person document;

    private PreviewAction owner;

    PreviewCancelListener(PreviewAction owner, List jobs, Category category, Person person) {
        this.owner = owner;
        this.jobs = jobs;
        this.context = category;
        this.document = person;
    }

    @Override
    public final void actionCanceled(String cancelReason) {

        //Cleanup as much as possible.

        for (Course2 j : (List<Course2>) jobs) {
            // The cancel reason is ignored; the cleanup is the same for every reason.
            j.delete();
        }
        context.delete();
        document.delete();
        //Delete each newly created catalog
        if (owner.catalogs != null) {
            for (QuestionCatalog2 catalog : (List<QuestionCatalog2>) owner.catalogs) {
                catalog.delete();
            }
        }
    }

}
