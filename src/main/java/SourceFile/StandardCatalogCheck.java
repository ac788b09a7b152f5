/*
 * Checks the current evaluation for the standard question catalog and for courses that have no
 * catalog, and asks the user before repairing either. It first requires the global catalog from
 * CourseUploader.findGlobalCourse. It then probes the "Kurs" course type without changing
 * anything, and links it only after confirmation. Afterwards it offers to give that type to every
 * course without a catalog.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StandardCatalogCheck extends BackgroundTask {

    @Override
    public void execute() {
        QuestionCatalog2 global = CourseUploader.findGlobalCourse();
        if (global == null) {
			// Without the global catalog nothing can be linked, so the check stops after
			// reporting.
			MessageBus.reportError("Konnte Standard-Fragenkatalog nicht finden.");
        } else {
            // existingOnly true makes this a read-only probe; null means the type or its catalog
            // link is missing.
            CourseType courseCat = CourseUploader.getOrCreateCatalog(AppContext.getCurrentEvaluation(), true);
            if (courseCat == null) {
                boolean attach = UiFactory.confirm("Standard-Fragenkatalog nicht gefunden",
                        "Der Standard-Fragenkatalog ist in dieser Evaluation noch nicht verknüpft.\n" +
                        "Derzeit können Sie keine gültigen Fragebögen erzeugen.\n" +
                        "Soll er jetzt verknüpft werden?");
                // Declining ends the whole check, so courses without a catalog are not examined
                // either.
                if (!attach) {
                    return;
                } else {
                    courseCat = CourseUploader.getOrCreateCatalog(AppContext.getCurrentEvaluation(), false);
                }
            }

            List loose = new ArrayList();
            for (Iterator i = Course2.findAll(AppContext.getCurrentEvaluation()).iterator(); i.hasNext();) {
                Course2 course = (Course2) i.next();
                if (course.getAllQuestionCatalogs().isEmpty()) {
                    loose.add(course);
                }
            }
            if (!loose.isEmpty()) {
                boolean assign = UiFactory.confirm("Veranstaltungen ohne Katalog gefunden",
                        "In der aktuellen Evaluation gibt es " + loose.size() + " Veranstaltungen,\n" +
                        "die keinem Fragenkatalog zugeordnet sind.\n" +
                        "Derzeit können Sie für diese Veranstaltungen " +
                        "keine Fragebögen erzeugen.\n" +
                        "Soll diesen Veranstaltungen jetzt der Standard-Fragenkatalog zugewiesen werden?");
                if (assign) {
                    for (Iterator i = loose.iterator(); i.hasNext();) {
                        Course2 course = (Course2) i.next();
                        // Each course is saved on its own with writeChanges right after its type
                        // is set.
                        course.setCourseType(courseCat);
                        course.writeChanges();
                    }
                }
            }
        }
    }

    @Override
    public String getName() {
        return "Standard-Katalog prüfen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

}
