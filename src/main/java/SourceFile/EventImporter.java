package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A progress task that imports the evaluations and their events.
 */
public class EventImporter extends BackgroundTask
{
   /**
    * Courses are created in the order of events. Each record is skipped if its unit is not in
    * areasById or its aCTIons id is already attached to a course.
    */
   private static final Logger logger = Logger.getLogger(EventImporter.class);

   /**
    * The session for which we import evaluations and events.
    */
   GlobalEvaluation areaByKey;

   /**
    * The evaluations for aCTIons units.
    */
   Map subjectByArea;

   boolean deleteExisting;

   /**
    * Lecturer records by key.
    */
   Map courseDataById;

   /**
    * Already created evaluation records for lecturers by key.
    */
   private Map createdSubjects = new HashMap();

   /**
    * Events to import.
    */
   List events;

   /**
    * Units by key.
    */
   Map areasById;

   /**
    * Types of evaluations by key.
    */
   Map typeNames;

   /**
    * Does the import and updates the progress dialog.
    */
   @Override
   public void execute()
   {
      List evals;

      int step = 0;

      fireProgress(5, "Suche Evaluation", "Suche Evaluation");
      // for each unit: get the corresponding evaluation
      for (Iterator it = areasById.values().iterator(); it.hasNext();)
      {
         Subject area = (Subject)it.next();
         // Only units without an evaluation in subjectByArea are resolved, so entries already in
         // the map are kept. If a unit has several evaluations, the first one returned is used.
         if (!subjectByArea.containsKey(area))
         {
            List l;
            Evaluation e = null;
            l = this.areaByKey.getEvaluations(area);

            // if there is none, create one
            if (l.isEmpty())
            {
               // make sure time period and unit names are not too long
               String timePeriod = areaByKey.getName();
               // Keeps at most the first 8 characters. A 10-character period name becomes its
               // first 8, so the created name has at most 8 + 3 + 6 = 17 characters.
               if (timePeriod.length() > 7)
                  timePeriod = timePeriod.substring(0, 8);
               String areaName = area.getName();
               // Keeps at most the first 6 characters of the unit name.
               if (areaName.length() > 5)
                  areaName = areaName.substring(0, 6);

               String name = timePeriod + " - " + areaName;
               e = Evaluation.create(name, area, areaByKey);
            }
            else
               e = (Evaluation)l.get(0);

            this.subjectByArea.put(area, e);
         }
      }

      // Only courses of the evaluations resolved above are deleted. Courses that are not deletable
      // stay and are only logged.
      if (this.deleteExisting)
      {
         // iterate over evaluations
         for (Iterator it2 = this.subjectByArea.values().iterator(); it2.hasNext();)
         {
            Evaluation e = (Evaluation)it2.next();
            evals = (Course2.findAll(e));

            // iterate over courses
            for (int i = 0; i < evals.size(); i++)
            {
               // Progress runs from 5 to 15 for each evaluation, so the bar restarts for every
               // evaluation.
               fireProgress(i, evals.size(), 5, 15, "L\u00f6sche Veranstaltungen", "L\u00f6sche Veranstaltungen");
               Course2 course = (Course2)(evals.get(i));
               if (course.canDelete())
                  course.delete();
               else
                  logger.warn("could not delete " + course);
            }
         }
      }

      // iterate over courses
      for (Iterator it2 = events.iterator(); it2.hasNext();)
      {
         EvaluationRecord record = (EvaluationRecord)it2.next();
         // Counted before the skip below, so skipped records still advance the progress bar.
         step++;
         // skip records of units that are not used
         if (!this.areasById.containsKey(record.subject))
            continue;

         fireProgress(step, events.size(), 15, 99, "Importiere Veranstaltungen",
            Stuff.abbreviate(record.title, 35));

         // check if the event already exists
         final String key = record.studIpId;
         // A failed lookup is treated the same as a match: the record is skipped, not imported.
         try
         {
            if (Course2.findByAttribute(AttributeKey.ACTIONS_ID, key) != null)
            {
               logger.warn("Veranstaltung " + key + " already exists, not " + "inserting");
               continue;
            }
         }
         catch (LookupException ex)
         {
            logger.warn("Veranstaltung " + key + " already exists, not " + "inserting");
            continue;
         }

         Subject area = (Subject)this.areasById.get(record.subject);
         Evaluation eval = (Evaluation)this.subjectByArea.get(area);

         // get first lecturer
         String lecturerKey = null;
         java.util.List<String> lecturerKeys = record.lecturerKeys;

         if (lecturerKeys.isEmpty())
         {
            // placeholder lecturer for courses without one
            ParticipantInfo created = (ParticipantInfo)this.createdSubjects.get("__Keiner__");
            // The placeholder is cached under "__Keiner__" so that findOrCreateEvent finds it
            // there instead of in courseDataById, which has no such key. It is built with the unit
            // of the first record that has no lecturers.
            if (created == null)
            {
               ParticipantInfo cr = new ParticipantInfo("", "Keiner", "", Secretariat.none, "", Boolean.TRUE, Boolean.FALSE, area, "",
                  Language.getDefaultLanguage(), null);
               this.createdSubjects.put("__Keiner__", cr);
            }
            lecturerKey = "__Keiner__";
         }
         else
            lecturerKey = lecturerKeys.get(0);

         CourseType iet;
         if (Stuff.isEmpty(record.type, true))
            iet = CourseType.NULL_TYPE;
         else
         {
            String typeName = (String)this.typeNames.get(record.type);
            // The type name is truncated to 30 characters for both lookup and creation, so a later
            // record with the same long name finds the record created here.
            typeName = Stuff.truncate(typeName, 30);
            iet = CourseType.findByName(typeName, eval);
            if (iet == null)
               iet = CourseType.create(new EventType(typeName, eval));
         }

         // Lookup and creation use the same 50-character truncation so that repeated categories
         // match.
         Category c = Category.findByName(Stuff.truncate(record.category, 50), eval);
         if (c == null)
            c = Category.create(new Category2(Stuff.truncate(record.category, 50), eval));

         String titel = Stuff.truncate(record.title, 95);
         String number = Stuff.truncate(record.kvvid, 50);

         Person kerl = this.findOrCreateEvent(lecturerKey, area);
         final String modeData = record.parallelizationMode;

         // create the course
         final CourseData data = new CourseData(eval, number, titel, kerl, c, iet, null, record.participantCount, Boolean.TRUE,
            null, null, record.free1, record.free2, "", null, null, null, null, null, null, null);
         Course2 course = Course2.create(data);

         ResultMode mode;
         // Only the value "E" iterates over lecturers; any other value puts all lecturers
         // together.
         if (modeData.equals("E"))
            mode = ResultMode.ITERATE_DOZ;
         else
            mode = ResultMode.ALL_DOZ_TOGETHER;

         ParallelCourseConfig.setParallelizationMode(course, mode);

         // other lecturers
         List coolLecturer = new ArrayList();
         // The first lecturer is the course's main person, so only keys from index 1 onward are
         // added. The course is saved again only when there are extra lecturers.
         for (int i = 1; i < lecturerKeys.size(); i++)
            coolLecturer.add(this.findOrCreateEvent(lecturerKeys.get(i), area));

         if (!coolLecturer.isEmpty())
         {
            course.addLecturers(coolLecturer);
            course.writeChanges();
         }

         // set the external id for the course
         if (key != null)
         {
            logger.debug("setting aCTIons external id = " + key);
            course.setAttribute(AttributeKey.ACTIONS_ID, key);
            course.writeChanges();
         }
      }
   }

   /**
    * Returns a {@link Person} for the given key, creating a new
    * teacher record if there is none yet.
    *
    * @param lecturerKey the actions identifier of the lecturer
    * @param area area for this lecturer
    * @return a lecturer record that can be saved in the database
    */
   private Person findOrCreateEvent(String lecturerKey, Subject area)
   {
      // The key must either be cached in createdSubjects or be present in courseDataById. The
      // summary page lists records whose lecturers are missing from the export as errors.
      ParticipantInfo evalLeturer = (ParticipantInfo)this.createdSubjects.get(lecturerKey);
      if (evalLeturer == null)
      {
         ActionsLecturerRecord lecturerRecord = (ActionsLecturerRecord)this.courseDataById.get(lecturerKey);
         evalLeturer = new ParticipantInfo(lecturerRecord.email, lecturerRecord.lastName, lecturerRecord.firstName, Secretariat.none, "", Boolean.TRUE,
            Boolean.FALSE, area, lecturerRecord.title, Language.getDefaultLanguage(), new String[]
            {
               lecturerRecord.extra1, lecturerRecord.extra2
            }, null);
      }

      Person eventLecturer = findExistingEvent(lecturerKey, evalLeturer, area);
      if (eventLecturer == null)
      {
         // new teacher, create one
         eventLecturer = Person.create(evalLeturer);
         eventLecturer.setAttribute(PersonIdType.ACTIONS_ID, lecturerKey);
         eventLecturer.save();
      }
      else
      {
         // teacher already exists, update it
         if (eventLecturer.getArchived())
            eventLecturer.unarchive();

         // The lecturer is saved only when one of these fields differs from the export, so
         // unchanged lecturers are not written.
         if (!Messages.equalsCollated(eventLecturer.getLastName(), evalLeturer.lastName)
            || !Messages.equalsCollated(eventLecturer.getFirstName(), evalLeturer.firstName)
            || !Messages.equalsCollated(eventLecturer.getTitle(), evalLeturer.title)
            || !Messages.equalsCollated(eventLecturer.getAdditional(), evalLeturer.email)
            || !Messages.equalsLocalized(eventLecturer.getEmail(), evalLeturer.key))
         {
            // personalized info has changed, update
            String mail = eventLecturer.getEmail();
            eventLecturer.copyFrom(evalLeturer);
            // keep the existing email address if the new data has none
            if (!Stuff.isNullOrEmpty(mail))
            {
               if (Stuff.isEmpty(evalLeturer.key, true))
               {
                  eventLecturer.setEmail(mail);
               }
            }

            eventLecturer.save();
         }
      }

      return eventLecturer;
   }

   /**
    * First looks up the person by aCTIons id within the area, then by full name. A person found by
    * name gets the id attached, so the next import finds it directly. Returns null if neither
    * lookup finds anyone.
    */
   private static Person findExistingEvent(String lecturerKey, ParticipantInfo evalLeturer, Subject area)
   {
      Person eventLecturer = Person.findByAttribute(PersonIdType.ACTIONS_ID, lecturerKey, area);
      if (eventLecturer == null)
      {
         // not linked yet, look the teacher up by name
         eventLecturer = Person.findByFullName(evalLeturer.lastName, evalLeturer.firstName, area);
         if (eventLecturer != null)
         {
            // teacher already exists, link it
            eventLecturer.setAttribute(PersonIdType.ACTIONS_ID, lecturerKey);
            eventLecturer.save();
         }
      }
      return eventLecturer;
   }

   @Override
   public String getName()
   {
      return "Daten hochladen";
   }

   @Override
   public int progressDialogLevel()
   {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
   }

   /**
    * Expands type and form of evaluation to usable values
    * <p>
    * Calculates models usable info out of values from imported data. Uses the
    * <code>typesById</code> map.
    *
    * @param courses inout A {@link List} of {@link EvaluationRecord}s
    */
   public static void applyTypeAndForm(List courses, Map typesById)
   {
      // Changes the records in place by setting category and free1. It must run before
      // EventImporter.execute, which reads both. Only the first map in typesById that contains the
      // subject is used. Records whose subject is in no map keep their values. Unknown
      // abbreviations and forms are copied unchanged, e.g. "B" becomes "Bachelor" but "X" stays
      // "X".
      for (Iterator it3 = courses.iterator(); it3.hasNext();)
      {
         EvaluationRecord c = (EvaluationRecord)it3.next();

         // lookup the details about the course type
         String type = null;
         String form = null;
         String subject = c.subject;

         // check if the course uses a subject we use
         for (Iterator it = typesById.values().iterator(); it.hasNext();)
         {
            Map subjects = (Map)it.next();

            if (subjects.containsKey(subject))
            {

               // map the degree abbreviation to its name
               type = (String)((Map)(subjects.get(subject)))
                  .get("stgart_kuerzel");

               if (type.equals("B"))
                  c.category = "Bachelor";
               else if (type.equals("M"))
                  c.category = "Master";
               else if (type.equals("D"))
                  c.category = "Diplom";
               else if (type.equals("LG"))
                  c.category = "Lehrgang";
               else if (type.equals("ZP"))
                  c.category = "Zusatzpr\u00fcfungen";
               else if (type.equals("DAF"))
                  c.category = "Deutsch als Fremdsprache";
               else
                  c.category = type;

               form = (String)((Map)(subjects.get(subject))).get("orgform");
               if (form.equals("normal"))
                  c.free1 = "Vollzeit";
               else if (form.equals("berufsbegleitend"))
                  c.free1 = "Berufsbegleitend";
               else
                  c.free1 = form;

               break;

            }
         }

      }
   }
}
