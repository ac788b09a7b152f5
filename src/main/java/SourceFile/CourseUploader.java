/*
 * Imports the records in courses as new courses of the current evaluation, and finds or sets up
 * the "Kurs" course type and its question catalog. execute first resolves that course type through
 * getOrCreateCatalog. For each record it then skips courses already linked by the external-id
 * attribute, makes sure a category and a lecturer exist, and creates the course.
 * getOrCreateCatalog falls back to findGlobalCourse when the evaluation has no matching catalog of
 * its own, and StandardCatalogCheck reuses both static methods.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CourseUploader extends BackgroundTask {

    private static final Logger LOG = Logger.getLogger(CourseUploader.class);

    /**
     * Holds TcCourseRecord entries and must be assigned before execute runs.
     */
    ArrayList courses;



    public void execute() {
        int done = 0;
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        // existingOnly is false here, so the type is created and linked when needed, and every
        // course built below gets it.
        CourseType courseCat = getOrCreateCatalog(AppContext.getCurrentEvaluation(), false);
        // done is incremented in the loop header, so skipped records also advance the progress
        // count.
        for (Iterator i = courses.iterator(); i.hasNext(); done++) {
            TcCourseRecord course = (TcCourseRecord) i.next();
            fireProgress(done, courses.size(), 15, 99, "Importiere Veranstaltungen",
                        Stuff.wrap((String) null, 35));
            String vlId = null;
            // A record is skipped both when a course already carries the id and when the lookup
            // throws DuplicateKeyException.
            try {
                if (Course2.findByAttribute(AttributeKey.TC_MANAGER_VL_ID, vlId) != null) {
                    LOG.warn("Veranstaltung "+vlId+" already exists, not inserting");
                    continue;
                }
            } catch (DuplicateKeyException dke) {
                LOG.warn("Veranstaltung "+vlId+" already exists, not inserting");
                continue;
            }
            ParticipantInfo pi = new ParticipantInfo("", "Keiner", "", Secretariat.none,
                    "", Boolean.TRUE, Boolean.FALSE, AppContext.getCurrentSubject(), "", Language.getDefaultLanguage(), null);
            Category cat;
            String catName = null;
            if (catName == null) {
                catName = "Standard";
            }
            catName = Stuff.truncate(catName, 50);
            cat = Category.findByName(catName, evaluation);
            if (cat == null) {
                cat = Category.create(new Category2(catName, evaluation));
            }
            // The lookup key is the placeholder's lastName and firstName. An archived match is
            // unarchived rather than created again.
            Person lecturer = Person.findByFullName(pi.lastName, pi.firstName, AppContext.getCurrentSubject());
            if (lecturer == null) {
                lecturer = Person.create(pi);
            } else if (lecturer.getArchived()) {
            lecturer.unarchive();
            }
            CourseSpec spec = new CourseSpec(evaluation,
                Stuff.truncate(null, 50),
                Stuff.truncate(null, 95),
                lecturer,
                cat,
                courseCat,
                null,
                0,
                Boolean.TRUE,
                null,
                null,
                null,
                course.getSubjectArea(),
                Stuff.formatDate((Date) null),
                null,
                null,
                null,
                null,
                null,
                null,
                null);

            // The external id is set only after the course exists, and is saved with writeChanges;
            // this is the attribute the skip check looks for.
            Course2 course2 = Course2.create(spec);
        if (vlId != null) {
            LOG.debug("setting external Id = "+vlId);
            course2.setAttribute(AttributeKey.TC_MANAGER_VL_ID, vlId);
            course2.writeChanges();
        }
    }
    }



    /**
     * Works in three stages: create the type if it is absent, then link a catalog named "azm" from
     * the evaluation, else link the "azm" catalog of the global published evaluation. With
     * existingOnly true, each stage that would change data returns null instead, so null means
     * something is missing. With false, the result can still have no sub-items when no global
     * catalog is found.
     */
    public static CourseType getOrCreateCatalog(Evaluation evaluation, boolean existingOnly) {
        if (!CourseType.exists("Kurs", evaluation)) {
            if (existingOnly) {
                return null;
            } else {
                CourseType.create("Kurs", evaluation);
            }
        }
        CourseType courseCat = CourseType.findByName("Kurs", evaluation);
        if (courseCat.getSubItems().isEmpty()) {
            if (existingOnly) {
                return null;
            }
            // If several "azm" catalogs exist, each one replaces the sub-item list, so the last
            // match wins.
            for (Iterator i = evaluation.getCatalogs(false).iterator(); i.hasNext();) {
                QuestionCatalog2 q = (QuestionCatalog2) i.next();
                String name = q.getName10();
                if (name.equals("azm")) {
                    ArrayList subItems = new ArrayList();
                    subItems.add(q);
                    courseCat.setSubItems(subItems);
                    courseCat.save();
                }
            }
        }
        if (courseCat.getSubItems().isEmpty()) {
            if (existingOnly) {
                return null;
            }
            GlobalEvaluation globalEvaluation = GlobalEvaluation.getPublishedCatalogs();
            Vector knownEvaluations = globalEvaluation.getEvaluations(Subject.getRoot());
            QuestionCatalog2 global = findGlobalCourse();
            if (global != null) {
                // We got the global catalog.
                // Now attach it to this evaluation.
                if (!evaluation.getCatalogs(false).contains(global)) {
                    // The catalog is added only if it is absent, followed by a data-change
                    // notification.
                    evaluation.addCatalog(global);
                    DataChangeDispatcher.dispatch(CloseHandler.getInstance());
                }
                // Now attach it to the course type.
                ArrayList subCats = new ArrayList();
                subCats.add(global);
                courseCat.setSubItems(subCats);
                courseCat.save();
            }
        }
        return courseCat;
    }



    /**
     * Returns the first catalog named "azm" in the published evaluations of the root subject, or
     * null if there is none. With several published evaluations it logs an error and searches the
     * last one.
     */
    public static QuestionCatalog2 findGlobalCourse() {
        GlobalEvaluation globalEvaluation = GlobalEvaluation.getPublishedCatalogs();
        Vector knownEvaluations = globalEvaluation.getEvaluations(Subject.getRoot());
        if (!knownEvaluations.isEmpty()) {
            if (knownEvaluations.size() != 1) {
                LOG.error("internal error: more than one published Evaluation for globalfach. ");
            }
            Evaluation globalEvaluation0 = (Evaluation) knownEvaluations.lastElement();
            for (Iterator i = globalEvaluation0.getCatalogs(false).iterator(); i.hasNext();) {
                QuestionCatalog2 cq = (QuestionCatalog2) i.next();
                String name = cq.getName10();
        		if (name.equals("azm")) {
                    return cq;
                }
            }
        }
        return null;
    }



    public String getName() {
        return "Daten hochladen";
    }



    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
