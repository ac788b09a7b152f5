/*
 * Imports a list of course records into one evaluation, creating lecturers, course types and
 * categories where they are missing. execute first settles the evaluation: the configured one,
 * else the first existing one for period and subject, else a new one. It can delete that
 * evaluation's existing courses, then creates a course for each record not yet stored under the
 * same semester key and record key. Lecturers come from findOrCreatePerson, which uses the person
 * drafts and hashes passed in through configure.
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

public class StudIpEvaluationImportTask extends BackgroundTask {

    private static final Logger logger = Logger.getLogger(StudIpEvaluationImportTask.class);
    GlobalEvaluation period;
    Subject subject;
    Evaluation evaluation;
    boolean deleteExisting;
    /**
     * Maps a lecturer key to its ParticipantInfo draft; execute may add a placeholder under
     * __Keiner__.
     */
    HashMap personDrafts;
    Vector events;
    String studIpSemesterId;
    /**
     * Maps a lecturer key to the hash that findPerson tries first when looking a person up.
     */
    HashMap personHashes;

    @Override
    public void execute() {
        fireProgress(5, "Suche Evaluation", "Suche Evaluation");
        Evaluation act;
        // The search branch runs only when evaluation is null; configure always sets evaluation
        // and clears period, so this branch needs period set some other way.
        if (evaluation == null) {
            Vector config = period.getEvaluations(subject);
            if (config.isEmpty()) {
                String zrName = period.getName20();
                // Caps the period name at 8 characters and the subject name at 6: a 14-character
                // period name keeps its first 8, and "Informatik" becomes "Inform", giving a name
                // of the form first8 - Inform.
                if (zrName.length() > 7) {
                    zrName = zrName.substring(0, 8);
                }
                String fName = subject.getName9();
                if (fName.length() > 5) {
                    fName = fName.substring(0, 6);
                }
                String d = zrName + " - " + fName;
                act = Evaluation.create(d, subject, period);
            } else {
                act = (Evaluation) config.get(0);
            }
        } else {
            act = evaluation;
        }

        // delete vorhandene veranstaltungen
        if (deleteExisting) {
            List courses = Course2
                    .findAll(act);
            for (int i = 0; i < courses.size(); i++) {
                fireProgress(i, courses.size(), 5, 15,
                        "Lösche Veranstaltungen",
                        "Lösche Veranstaltungen");
                Course2 c = ((Course2) courses.get(i));
                // Courses that refuse deletion are kept and only logged, and the import then adds
                // new courses next to them.
                if (c.canDelete()) {
                    c.delete();
                } else {
                    logger.warn("could not delete " + c);
                }
            }
        }

        for (int i = 0; i < events.size(); i++) {
            StudIpCourse aie = ((StudIpCourse) events.elementAt(i));
            int elementCount = events.size();
            fireProgress(i, elementCount, 15, 99,
                    "Importiere Veranstaltungen",
                    Stuff.abbreviate(aie.title, 35));

            String originalKey = aie.studIpId;

            // A record already stored under this semester key and record key is skipped, as is one
            // whose lookup finds several matches; neither is updated.
            boolean insert = true;
            try {
                if (Course2.findByStudipId(studIpSemesterId,
                        originalKey) != null) {
                    insert = false;
                    logger.warn("Veranstaltung " + originalKey
                            + " already exists, not inserting");
                }
            } catch (DuplicateKeyException e) {
                insert = false;
                logger.warn("Veranstaltung " + originalKey
                        + " already exists, not inserting");
            }
            if (!insert) {
                continue;
            }

            String ownerKey;
            Vector lecturerKeys = aie.lecturerKeys;
            // Records without lecturers are owned by one shared placeholder draft, created on
            // first need and reused for later records.
            if (lecturerKeys.isEmpty()) {
                if (personDrafts.get("__Keiner__") == null) {
                    personDrafts.put("__Keiner__",
                            new ParticipantInfo("", "Keiner", "", Secretariat.none,
                            "", Boolean.TRUE, Boolean.FALSE, subject, "",
                            Language.getDefaultLanguage(), null));
                }
                ownerKey = "__Keiner__";
            } else {
                // The first lecturer key owns the course; the others become additional persons
                // below.
                ownerKey = (String) lecturerKeys.get(0);
            }

            CourseType ct;
            String typeKey = aie.type;
            // A blank type maps to NULL_TYPE. Otherwise the shortened name serves both the lookup
            // within this evaluation and the creation, so later records with the same type reuse
            // the first one created.
            if (Stuff.isEmpty(typeKey, true)) {
                ct = CourseType.NULL_TYPE;
            } else {
                typeKey = Stuff.truncate(typeKey, 30);
                ct = CourseType.findByName(typeKey, act);
                if (ct == null) {
                    ct = CourseType.create(new EventType(typeKey, act));
                }
            }
            String category = aie.category;
            // A missing category falls back to Standard and is then found or created per
            // evaluation, like the course type.
            if (category == null) {
                category = "Standard";
            }

            category = Stuff.truncate(category, 50);
            Category nkvk = Category.findByName(category, act);
            if (nkvk == null) {
                nkvk = Category.create(new Category2(category, act));
            }


            String title = aie.title;
            title = Stuff.truncate(title, 95);
            String kvvId = aie.kvvId;
            kvvId = Stuff.truncate(kvvId, 50);

            Person p;
            p = findOrCreatePerson(ownerKey);
            String extra1 = aie.extra1;
            String extra2 = aie.extra2;
            String extra3 = aie.extra3;
            Course2 c = Course2.create(new CourseSpec(
                    act,
                    kvvId,
                    title,
                    p,
                    nkvk,
                    ct,
                    null,
                    aie.participantCount,
                    Boolean.TRUE,
                    null,
                    null,
                    extra1,
                    extra2,
                    extra3,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null));
            List l = new ArrayList();
            // Starts at 1 because index 0 is the owner; writeChanges runs only when there are
            // additional lecturers.
            for (int j = 1; j < lecturerKeys.size(); j++) {
                Person p2;
                String ownerKey2 = (String) lecturerKeys.get(j);
                p2 = findOrCreatePerson(ownerKey2);
                l.add(p2);
            }
            if (!l.isEmpty()) {
                c.addAdditional((Collection) l);
                c.writeChanges();
            }

            // A record with a null key produces a course without the two identifying attributes.
            if (originalKey != null) {
                logger.debug("setting studIpId = "
                        + originalKey);
                c.setAttribute(AttributeKey.STUDIP_VL_ID,
                        originalKey);
                c.setAttribute(AttributeKey.STUDIP_SEM_ID,
                        this.studIpSemesterId);
                c.writeChanges();
            }

        } // end for

    }

    /**
     * A person not found is created from the draft and given both the key and its hash before
     * saving; a found but archived person is unarchived, not duplicated.
     */
    private Person findOrCreatePerson(String key) {
        ParticipantInfo dri;
        dri = (ParticipantInfo) personDrafts.get(key);
        Person p = findPerson(key, dri, this.subject);
        if (p == null) {
            p = Person.create(dri);
            p.setAttribute(PersonIdType.STUDIP_LEGACY_ID, key);
            p.setAttribute(PersonIdType.STUDIP_HASH, (String) personHashes.get(key));
            p.save();
        } else if (p.getArchived()) {
            p.unarchive();
        }
        return p;
    }

    /**
     * Searches by hash, then by key, then by full name, always within the subject. A key or name
     * match is kept only if its stored hash is absent, in which case the hash is written back, or
     * equal to the new one. For example, a name match holding hash A while the import brings hash
     * B gives null, and findOrCreatePerson creates a new person.
     */
    private Person findPerson(String key, ParticipantInfo dri, Subject form) {
        Person rval;
        String base64Hash = (String) personHashes.get(key);
        rval = Person.findByAttribute(PersonIdType.STUDIP_HASH, base64Hash, form);
        if (rval == null) {
            rval = Person.findByAttribute(PersonIdType.STUDIP_LEGACY_ID, key, form);
            if (rval != null) {
                String hash = rval.getAttribute(PersonIdType.STUDIP_HASH);
                if (hash == null) {
                    rval.setAttribute(PersonIdType.STUDIP_HASH, base64Hash);
                    rval.save();
                } else if (!hash.equals(base64Hash)) {
                    rval = null;
                } else {
                    //edge-case - should never happen
                    logger.error("seems Person.findByAtt is broken");
                }
            }
        }

        if (rval == null) {
            String lastName = dri.lastName;
            String firstName = dri.firstName;
            rval = Person.findByFullName(lastName, firstName, form);
            if (rval != null) {
                String hash = rval.getAttribute(PersonIdType.STUDIP_HASH);
                if (hash == null) {
                    rval.setAttribute(PersonIdType.STUDIP_LEGACY_ID, key);
                    rval.setAttribute(PersonIdType.STUDIP_HASH, base64Hash);
                    rval.save();
                } else if (!hash.equals(base64Hash)) {
                    rval = null;
                } else {
                    //edge-case - should never happen
                    logger.error("seems Person.findByAtt is broken");
                }
            }
        }
        return rval;
    }

    @Override
    public String getName() {
        return "Daten hochladen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * Sets every input field at once; because evaluation is always given here, execute uses it
     * directly and never searches for or creates an evaluation.
     */
    public final void configure(Evaluation chosen, boolean deleteOldCourses,
            HashMap ds, HashMap base64Hashes, Vector cs, String semesterKey) {
        evaluation = chosen;
        period = null;
        subject = chosen.getSubject();
        deleteExisting = deleteOldCourses;
        personDrafts = ds;
        personHashes = base64Hashes;
        events = cs;
        studIpSemesterId = semesterKey;

    }
}
