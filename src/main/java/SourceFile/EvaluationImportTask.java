/*
 * Writes imported course entries into the database. It picks an evaluation, optionally deletes
 * that evaluation's deletable courses, then creates each course whose LSF id is not already
 * present, with its type, category and lecturers. Types and categories are looked up per
 * evaluation and created on first use. Lecturers go through findOrCreateLecturer, which updates or
 * revives people who already exist. Callers set the public fields directly or through configure
 * before execute, and subclasses can react to each created course through onCourseImported.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EvaluationImportTask extends BackgroundTask {
    private static final Logger logger = Logger.getLogger(EvaluationImportTask.class);

    /**
     * Only read when evaluation is null, to find or create the target evaluation.
     */
    public GlobalEvaluation courseSource;
    public Subject semester;
    public Evaluation evaluation;
    public boolean deleteExisting;
    /**
     * Maps each lecturer key used in courses to its ParticipantInfo. execute may add a placeholder
     * entry to this same map, and findOrCreateLecturer reads fields of the entry, so every key a
     * course lists needs one.
     */
    public HashMap lecturers;
    public Vector courses;

    @Override
    public String getName() {
        return "Daten hochladen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    public final void configure(GlobalEvaluation courseSource, Subject semester, boolean deleteExisting,
                          HashMap lecturers, Vector courses) {
        this.courseSource = courseSource;
        this.semester = semester;
        this.evaluation = null;
        this.deleteExisting = deleteExisting;
        this.lecturers = lecturers;
        this.courses = courses;
    }

    @Override
    public void execute() {
        // Progress runs from 0 to 5 for the lookup, 5 to 15 while deleting and 15 to 99 while
        // importing.
        fireProgress(5, "Suche Evaluation", "Suche Evaluation");
        Evaluation evaluation;
        // find existing evaluation or create new one
        if (this.evaluation == null) {
            Vector existingEvaluations;
            // Reuses the first existing evaluation for the semester; a new one is named from the
            // two names only when there is none.
            if ((existingEvaluations = courseSource.getEvaluations(semester)).isEmpty()) {
                String season = courseSource.getName();
                // Names are cut to 8 and 6 characters: a 12-character source name and a
                // 9-character semester name give 8 characters, the separator and 6 characters, 17
                // in all.
                if (season.length() > 7) {
                    season = season.substring(0, 8);
                }
                String periodName = semester.getName();
                if (periodName.length() > 5) {
                    periodName = periodName.substring(0, 6);
                }
                String importedName = season + " - " + periodName;
                evaluation = Evaluation.create(importedName, semester, courseSource);
            } else {
                evaluation = (Evaluation) existingEvaluations.get(0);
            }
        }
        else {
            evaluation = this.evaluation;
        }

        // delete existing courses if wanted
        if (deleteExisting) {
            List existingCourses = Course2.findAll(evaluation);
            // Courses that refuse deletion are kept and only logged; the import carries on
            // regardless.
            for (int i = 0; i < existingCourses.size(); i++) {
                fireProgress(i, existingCourses.size(), 5, 15,
                        "Lösche Veranstaltungen", "Lösche Veranstaltungen");
                Course2 existingCourse;
                if ((existingCourse = (Course2) existingCourses.get(i)).canDelete()) {
                    existingCourse.delete();
                    continue;
                }

                logger.warn("could not delete " + existingCourse);
            }
        }

        // import new courses
        for (int i = 0; i < courses.size(); i++) {
            CourseEntry newCourse = (CourseEntry) courses.get(i);
            fireProgress(i, courses.size(), 15, 99,
                    "Importiere Veranstaltungen", Stuff.abbreviate(newCourse.title, 35));

            String lsfId = newCourse.studIpId;

            try {
                // An entry is skipped, without onCourseImported, when a course already carries its
                // LSF id or the lookup raises DuplicateKeyException.
                Course2 existingCourse = null;

                if ((existingCourse =
                        Course2.findByAttribute(AttributeKey.LSF_VL_ID,
                                    lsfId)) != null) {
                    logger.warn("Veranstaltung " + lsfId + " already exists, not inserting");
                    continue;
                }
            }
            catch (DuplicateKeyException ex) {
                logger.warn("Veranstaltung " + lsfId + " already exists, not inserting");
                continue;
            }

            // get first lecturer
            Vector lecturerList;
            String firstLecturerId;
            // Courses without lecturers share one placeholder key whose ParticipantInfo is added
            // to the map only once; findOrCreateLecturer then finds or creates a single Person
            // under that key.
            if ((lecturerList = newCourse.lecturerKeys).isEmpty()) {
                String noLecturerKey = "__Keiner__";
                if (lecturers.get(noLecturerKey) == null) {
                    lecturers.put(noLecturerKey
                            , new ParticipantInfo("", "Keiner"
                            , "", Secretariat.none, "", Boolean.TRUE, Boolean.FALSE, semester, ""
                            , Language.getDefaultLanguage(), null));
                }

                firstLecturerId = noLecturerKey;
            }
            else {
                firstLecturerId = (String) lecturerList.get(0);
            }

            // process veranstaltung type
            String type = newCourse.type;
            CourseType eventType;

            // A null type maps to CourseType.NULL_TYPE; otherwise the name goes through
            // Stuff.truncate with 30 and is created for this evaluation if not found.
            if (type == null) {
                eventType = CourseType.NULL_TYPE;
            }
            else {
                String eventTypeName = Stuff.truncate(type, 30);
                if ((eventType =
                        CourseType.find(eventTypeName, evaluation))
                        == null) {
                    eventType =
                            CourseType.create(new EventType(
                                    eventTypeName, evaluation));
                }
            }

            // process category
            String categoryName;
            // A missing category falls back to Standard before the same
            // truncate-then-find-or-create step, with a limit of 50.
            if ((categoryName = newCourse.category) == null) {
                categoryName = "Standard";
            }

            categoryName = Stuff.truncate(categoryName, 50);
            Category category;
            if ((category =
                    Category.find(categoryName, evaluation))
                    == null) {
                category = Category.create(
                        new Category2(categoryName, evaluation));
            }

            String title = Stuff.truncate(newCourse.title, 95);
            String kvvId = Stuff.truncate(newCourse.kvvId, 50);

            // find or create the lecturer
            Person firstLecturer = findOrCreateLecturer(firstLecturerId);

            // create course
            Course2 databaseCourse = Course2.create(
                    new CourseSpec(evaluation, kvvId, title,
                        firstLecturer, category, eventType, null,
                        newCourse.participants, Boolean.TRUE, null,
                        null, null, null, null, null, null, null, null, null, null, null));

            // add remaining lecturers
            ArrayList lecturerIds = new ArrayList();
            // Index 0 already went into CourseSpec as the first lecturer, so only the rest are
            // added, and writeChanges runs only when there are any; for the placeholder case the
            // list is empty.
            for (int j = 1; j < lecturerList.size(); j++) {
                String lecturerId = (String) lecturerList.get(j);
                lecturerIds.add(findOrCreateLecturer(lecturerId));
            }

            if (!lecturerIds.isEmpty()) {
                Collection persons = lecturerIds;
                databaseCourse.addLecturers(persons);
                databaseCourse.writeChanges();
            }

            // An entry without an LSF id gets no LSF_VL_ID attribute, so the existence check above
            // cannot match its course on a later run.
            if (lsfId != null) {
                logger.debug("setting LSF-Id = " + lsfId);

                databaseCourse.setAttribute(AttributeKey.LSF_VL_ID,
                    lsfId);
                databaseCourse.writeChanges();
            }

            // Called once per created course, after all of its writes.
            onCourseImported(databaseCourse, newCourse);
        }
    }

    /**
     * Empty hook for subclasses, given the stored course and the entry it came from.
     */
    protected void onCourseImported(Course2 databaseCourse, CourseEntry importedCourse) {
    }

    /**
     * Looks a lecturer up first by LSF external id, then by id field 1. A match on the field moves
     * the id to the LSF external id and empties the field. With no match at all, a new Person is
     * created from the map entry for id.
     */
    private Person findOrCreateLecturer(
            String id) {
        Person lecturer;
        if ((lecturer =
                Person.findByExternalId(PersonIdType.LSF_ID, id, semester)) == null) {
            // not found by LSF id: look it up by the old id field and move the id over
            if ((lecturer = Person.findByIdField(
                    1, id, semester)) != null) {
                lecturer.setExternalId(PersonIdType.LSF_ID, id);
                lecturer.setIdField(1, "");
                lecturer.save();
            }
        }

        ParticipantInfo paInfo = (ParticipantInfo) lecturers.get(id);

        if (lecturer == null) {
            lecturer = Person.create(paInfo);
            lecturer.setExternalId(PersonIdType.LSF_ID, id);
            lecturer.save();
        }
        else {
            // An existing person is revived if deleted, and saved again only when last name, first
            // name, title, secretariat or email differs from the imported info.
            if (lecturer.isDeleted()) {
                lecturer.undelete();
            }
            if ((!lecturer.getLastName().equals(
                    paInfo.lastName))
                    || (!lecturer.getFirstName().equals(
                    paInfo.firstName))
                    || (!lecturer.getTitle().equals(
                    paInfo.title))
                    || (!lecturer.getSecretariat().equals(
                    paInfo.group))
                    || (!lecturer.getEmail().equals(
                    paInfo.email))) {
                String oldEmail =
                        lecturer.getEmail();

                lecturer.applyInfo(paInfo);
                // If the import has no email but the person had one, the old email is restored
                // after applyInfo, so an empty import value never clears a stored address.
                if (!oldEmail.isEmpty()
                        && paInfo.email
                        .isEmpty()) {
                    lecturer.setEmail(oldEmail);
                }

                lecturer.save();
            }
        }

        return lecturer;
    }
}
