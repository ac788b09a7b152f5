/*
 * Runs the same cleanup as cancel and finish when rendering fails. It deletes the courses, the
 * placeholder category and person, and the owner's catalogs when set. Neither the message nor the
 * throwable is recorded here.
 */
package SourceFile;

import java.util.List;

/**
 * Called if an error occurs in the rendering-engine.
 *
 */
final class PreviewErrorListener implements ErrorLogger {

    private List jobs;

    private Category context;

    private Person document;

    private PreviewAction owner;

    PreviewErrorListener(PreviewAction owner, List jobs, Category category, Person person) {
        this.owner = owner;
        this.jobs = jobs;
        this.context = category;
        this.document = person;
    }

    @Override
    public final void logError(String alternativeLoggingMessage, Throwable t) {
        for (Course2 j : (List<Course2>) jobs) {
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
