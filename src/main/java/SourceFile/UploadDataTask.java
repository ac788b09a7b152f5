/*
 * Writes imported courses into the database for one evaluation. execute first falls back to the
 * wizard's fields for any unset input, then picks or creates the evaluation. It creates each new
 * course with its lecturers, category and type, and afterwards updates stored courses that have
 * changed. Lecturers become Person records through the ParticipantInfo map, which creates,
 * unarchives or refreshes them as needed. Progress runs over both course lists together.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UploadDataTask extends BackgroundTask {
   private static final Logger log = Logger.getLogger(UploadDataTask.class);
   /**
    * Organization used to find or create the evaluation and to look up lecturers by EENA id.
    */
   Subject organization;
   GlobalEvaluation semester;
   Evaluation selectedEvaluation;
   /**
    * ParticipantInfo per lecturer key. Every key passed to resolveLecturer must be present, which
    * mainLecturerKey ensures for its placeholder.
    */
   Map lecturers;
   List courses;
   List existing;

   /** The lecturers, new courses, courses already there and evaluation as the import wizard hands them over. */
   Map lecturerDrafts;
   List newCourses;
   List updatedCourses;
   Evaluation semesterRepository;

   @Override
   public void execute() {
      // Each input set directly wins; only a null one takes the matching value from the wizard's
      // fields.
      if (this.lecturers == null) {
         this.lecturers = this.lecturerDrafts;
      }
      if (this.courses == null) {
         this.courses = this.newCourses;
      }
      if (this.existing == null) {
         this.existing = this.updatedCourses;
      }
      if (this.selectedEvaluation == null) {
         this.selectedEvaluation = this.semesterRepository;
      }
      fireProgress(5, "Suche Evaluation", "Suche Evaluation");
      Evaluation evaluation;
      // Without a chosen evaluation, the first existing one of the semester for the organization
      // is used, or a new one is created.
      if (this.selectedEvaluation == null) {
         List evaluations = this.semester.getEvaluations(this.organization);
         if (evaluations.isEmpty()) {
            String semesterName = this.semester.getName20();
            // Names are cut to 8 and 6 characters: "Sommersemester" and "Fakultaet Physik" give
            // "Sommerse - Fakult".
            if (semesterName.length() > 7) {
               semesterName = semesterName.substring(0, 8);
            }
            String organizationName = this.organization.getName();
            if (organizationName.length() > 5) {
               organizationName = organizationName.substring(0, 6);
            }
            evaluation = Evaluation.create(semesterName + " - " + organizationName, this.organization, null);
         } else {
            evaluation = (Evaluation)evaluations.get(0);
         }
      } else {
         evaluation = this.selectedEvaluation;
      }

      // Both loops share one counter, so progress runs from the first new course to the last
      // updated one.
      int courseCount = this.courses.size() + this.existing.size();
      int counter = 0;

      for (ImportCourse course : (List<ImportCourse>) this.courses) {
         this.fireProgress(counter++, courseCount, 15, 99, "Importiere Veranstaltungen", Stuff.abbreviate(course.title, 35));
         String eenaId = course.externalId;

         try {
            // A course already stored under its EENA id, or stored under it more than once, is
            // skipped instead of inserted again.
            if(Course2.findByAttribute(AttributeKey.EENA_EXT_ID, eenaId) != null) {
               log.warn("Veranstaltung " + eenaId + " already exists, not inserting");
               continue;
            }
         } catch (DuplicateKeyException e) {
            log.warn("Veranstaltung " + eenaId + " already exists, not inserting");
            continue;
         }

         List lecturerKeys = course.lecturerKeys;
         String key = mainLecturerKey(lecturerKeys);

         CourseType type;
         // A missing type maps to NULL_TYPE; otherwise the type is looked up by its first 30
         // characters and created when absent.
         if (course.type == null) {
            type = CourseType.NULL_TYPE;
         } else {
            type = CourseType.findByName(Stuff.truncate(course.type, 30), evaluation);
            if (type == null) {
               type = CourseType.create(new EventType(Stuff.truncate(course.type, 30), evaluation));
            }
         }

         Category category = findOrCreateCategory(course.category, evaluation);

         // Event id and title are cut to 50 and 95 characters; the participant count is passed
         // unchanged.
         CourseSpec spec = new CourseSpec(evaluation, Stuff.truncate(course.eventId, 50), Stuff.truncate(course.title, 95), resolveLecturer(key), category, type, null, course.participantCount, Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null);
         Course2 newCourse = Course2.create(spec);
         ArrayList coLecturers = new ArrayList();

         // Keys after the first become additional lecturers; the first is the main lecturer.
         for(int j = 1; j < lecturerKeys.size(); ++j) {
            coLecturers.add(this.resolveLecturer((String)lecturerKeys.get(j)));
         }

         if(!coLecturers.isEmpty()) {
            newCourse.addAdditional(coLecturers);
            newCourse.writeChanges();
         }

         // Storing the EENA id lets the next run find this course and skip or update it.
         if (eenaId != null) {
            log.debug("setting CampusNet-Id = " + eenaId);
            newCourse.setAttribute(AttributeKey.EENA_EXT_ID, eenaId);
            newCourse.writeChanges();
         }
      }

      for (ImportCourse course : (List<ImportCourse>) this.existing) {
         this.fireProgress(counter++, courseCount, 15, 99, "Aktualisiere Veranstaltungen", Stuff.abbreviate(course.title, 35));

         Course2 modelCourse;
         try {
            modelCourse = Course2.findByAttribute(AttributeKey.EENA_EXT_ID, String.valueOf(course.externalId));
         } catch (DuplicateKeyException e) {
            log.error("This should really not happen", e);
            continue;
         }

         // Only stored courses whose current type equals AppContext.getStatus() are updated.
         if(modelCourse == null || modelCourse.getCurrentType() != AppContext.getStatus()) {
            continue;
         }

         Person lecturer = this.resolveLecturer(mainLecturerKey(course.lecturerKeys));
         List coLecturers = new LinkedList();
         for(int i = 1; i < course.lecturerKeys.size(); ++i) {
            coLecturers.add(this.resolveLecturer((String)course.lecturerKeys.get(i)));
         }

         Category category = findOrCreateCategory(course.category, evaluation);

         CourseType courseType;
         if (course.type == null) {
            courseType = CourseType.NULL_TYPE;
         } else {
            courseType = CourseType.findByName(Stuff.truncate(course.type, 30), evaluation);
            if (courseType == null) {
                courseType = CourseType.create(new EventType(Stuff.truncate(course.type, 30), evaluation));
            }
         }

         // Nothing is written when all compared values match. Ids and names are compared collated
         // after the same truncation as on insert, along with category, type, participant count,
         // main lecturer and the additional-lecturer list.
         if(!Messages.equalsCollated(modelCourse.getKvvId(), Stuff.truncate(course.eventId, 50))
            || !Messages.equalsCollated(modelCourse.getName(), Stuff.truncate(course.title, 95))
            || !modelCourse.getCategory().equals(category)
            || !modelCourse.getCourseType().equals(courseType)
            || modelCourse.getParticipants() != course.participantCount
            || !modelCourse.getLecturer().equals(lecturer)
            || !modelCourse.getAdditionalLecturers().containsAll(coLecturers)
            || !(modelCourse.getAdditionalLecturers().size() == coLecturers.size() + 1)) {

            modelCourse.setKvvId(Stuff.truncate(course.eventId, 50));
            modelCourse.setName(Stuff.truncate(course.title, 95));
            modelCourse.setCategory(category);
            modelCourse.setParticipants(course.participantCount);
            // Id, name, category and participant count always follow the import; type and
            // lecturers change only for a course that has no data and is not locked.
            if(!modelCourse.hasAnyData() && !modelCourse.lockState.isLocked()) {
               modelCourse.setCourseType(courseType);
               modelCourse.setLecturer(lecturer);
               if(!coLecturers.isEmpty()) {
                  modelCourse.addAdditional(coLecturers);
               }
            }

            modelCourse.writeChanges();
         }
      }

   }

   /**
    * The first lecturer key. A course without lecturers gets the placeholder key "__Keiner__"; its
    * ParticipantInfo is added only once, so resolveLecturer can find an entry for it.
    */
   private String mainLecturerKey(List lecturerKeys) {
      if(!lecturerKeys.isEmpty()) {
         return (String)lecturerKeys.get(0);
      }
      if(this.lecturers.get("__Keiner__") == null) {
         this.lecturers.put("__Keiner__", new ParticipantInfo("", "Keiner", "", Secretariat.none, "", Boolean.TRUE, Boolean.FALSE, this.organization, "", Language.getDefaultLanguage(), null));
      }
      return "__Keiner__";
   }

   /**
    * A blank name becomes "Standard". Lookup and creation both use the first 50 characters, so two
    * names equal in those characters share one category.
    */
   private static Category findOrCreateCategory(String catName, Evaluation evaluation) {
      if(Stuff.isEmpty(catName, true)) catName = "Standard";
      Category category = Category.findByName(Stuff.truncate(catName, 50), evaluation);
      if (category == null) {
         category = Category.create(new Category2(Stuff.truncate(catName, 50), evaluation));
      }
      return category;
   }

   /**
    * Finds the person by EENA id within the organization, or creates and saves one from
    * lecturers.get(id) with that id. An existing person is unarchived, and if any of name, first
    * name, title, additional field or e-mail differs from the ParticipantInfo, it is overwritten
    * from it and saved.
    */
   private Person resolveLecturer(String id) {
      Person result = Person.findByAttribute(PersonIdType.EENA_ID, id, this.organization);
      ParticipantInfo per = (ParticipantInfo)this.lecturers.get(id);
      if(result == null) {
         result = Person.create(per);
         result.setAttribute(PersonIdType.EENA_ID, id);
         result.save();
      } else {
         if (result.getArchived()) {result.unarchive();}
         // The ParticipantInfo key is compared with the e-mail, and its email field with the
         // additional field.
         if(!result.getName14().equals(per.lastName) || !result.getFirstName().equals(per.firstName) || !result.getTitle().equals(per.title) || !result.getAdditional().equals(per.email) ||  !result.getEmail().equals(per.key)) {
            String mail = result.getEmail();
            result.copyFrom(per);
            // An e-mail already stored is kept when the incoming key is empty.
            if(!mail.isEmpty() && per.key.isEmpty()) {
               result.setEmail(mail);
            }

            result.save();
         }
      }

      return result;
   }

   @Override
   public int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
   }

   @Override
   public String getName() {
      return "Daten hochladen";
   }
}
