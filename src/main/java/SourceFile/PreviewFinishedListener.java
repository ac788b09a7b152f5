/*
 * Runs after rendering completes. It first deletes the temporary courses, the placeholder category
 * and person, and the owner's catalogs when set, and then asks the system to open the generated
 * PDF. If opening fails, it shows the owner's message for the file path, so a subclass of
 * PreviewAction can change that text. The PDF file itself is not deleted here.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.List;

/**
 * This is executed, when the rendering has finished.
 *
 */
final class PreviewFinishedListener implements Executable {

    private List jobs;

    private Category context;

    private Person document;

    private File file;

    private PreviewAction owner;

    PreviewFinishedListener(PreviewAction owner, List jobs, Category category, Person person, File file) {
        this.owner = owner;
        this.jobs = jobs;
        this.context = category;
        this.document = person;
        this.file = file;
    }

    @Override
    public final void execute() {
        // clean up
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

        //Open the file

        if (!Stuff.openFile(file.getAbsolutePath())) {
            // The error text comes from the overridable getCouldNotShowMessage.
            UiFactory
                    .showErrorMessage(owner.getCouldNotShowMessage(file));
        }
    }
}
