/*
 * Loads course and lecturer data from the configured SOAP server into an ImportState for the
 * import wizard. execute builds the URL from the eena.url property, then fetches and parses the
 * courses of the chosen semester. It sorts them against the database into new, repeated and
 * already stored courses, then fetches the lecturers and turns those known to the server into
 * ParticipantInfo entries. The data field, with its semester, must be set before execute runs. I/O
 * errors become a CatalogException; other failures propagate unchanged.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ImportDataTask extends BackgroundTask {
   private static final Logger log = Logger.getLogger(ImportDataTask.class);
   /**
    * Shared with the caller: execute reads semesterName and semester from it and writes the
    * lecturers, course lists and unknown ids back.
    */
   ImportState data;
   /**
    * Courses of the requested semester. After filterExisting, only the first course per external
    * id that is not yet stored remains, and data.courses refers to this same list.
    */
   private List courses = new ArrayList();
   /**
    * Courses whose external id repeats an earlier one in the same response.
    */
   private List duplicates = new ArrayList();
   /**
    * Courses already found in the database by external id, or whose lookup matched more than one
    * course.
    */
   private List existing = new ArrayList();
   /**
    * Lecturer records from the server keyed by their id element; a later record with the same id
    * replaces the earlier one.
    */
   private Map lecturerRecords = new HashMap();
   private URL url;

   @Override
   public String getName() {
      return "Import-Daten übertragen";
   }

   @Override
   public int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_DELAYED;
   }

   @Override
   public void execute() {
      try {
         try {
            // A malformed eena.url value is reported as a CatalogException before any request is
            // sent.
            this.url = new URL(DefaultProperty.getValue("eena.url"));
         } catch (MalformedURLException e) {
            throw new CatalogException("Ungültige URL zum Eena Server", e);
         }

         // Clearing first keeps the results of an earlier run from mixing into this one.
         this.courses.clear();
         this.duplicates.clear();
         this.existing.clear();
         this.lecturerRecords.clear();
         if(Stuff.isBlank(this.data.semesterName)) {
            // MONTH is zero-based. For example, month 7
            // gives 7 / 3 + 1 = 3, so the name becomes "3. Quartal " followed by the year.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH);
            int quarter = month / 3 + 1;
            this.data.semesterName = quarter + ". Quartal " + year;
         }

         try {
            this.fireProgress(30, "", "Lade Veranstaltungsdaten");
            String data = AppFrames.buildServiceEnvelope("getZensusVeranstaltungen");
            XmlElement response = this.fetchXml(data);
            this.parseCourses(response);
            this.fireProgress(50, "", "Prüfe auf bereits vorhandene Veranstaltungen");
            this.filterExisting();
            this.fireProgress(75, "", "Lade Daten der Lehrenden");
            data = AppFrames.buildServiceEnvelope("getZensusDozenten");
            response = this.fetchXml(data);
            this.parseLecturers(response);
            this.fireProgress(90, "", "Prüfe Vollständigkeit");
            // Fresh collections are created here, so lecturers and unknown ids from an earlier run
            // are not carried over; applyKnownLecturers fills them.
            this.data.lecturers = new HashMap();
            this.data.unknownLecturerIds = new LinkedList();
            this.applyKnownLecturers(this.data.courses);
            this.applyKnownLecturers(this.data.duplicates);
            this.applyKnownLecturers(this.data.existing);
         } catch (IOException ex) {
            log.error("ioex", ex);
            throw new CatalogException("Fehler beim Öffnen einer Datei.", ex);
         }

         log.debug("Eena-Import-Einlesen fertig");
      } catch (Throwable thrown) {
         // Lets any Throwable, including the CatalogExceptions above, leave execute unwrapped
         // although execute declares no checked exceptions.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Posts one SOAP envelope and parses the whole reply into an XmlElement tree. The reader is
    * closed and the connection disconnected even when posting or parsing fails.
    */
   private XmlElement fetchXml(String data) throws IOException {
      HttpURLConnection con = (HttpURLConnection)ConnectionFactory.openConnection(this.url, true);
      try {
         BufferedReader response = ConnectionFactory.postSoap(con, data, null);
         try {
            XmlElement xml = new XmlElement();
            xml.read(response);
            return xml;
         } finally {
            response.close();
         }
      } finally {
         con.disconnect();
      }
   }

   /**
    * Splits the courses in one pass with an iterator, so entries can be removed while walking the
    * list. Example: ids A, A, B with B already stored gives courses [A], repeated [second A] and
    * stored [B].
    */
   private void filterExisting() {
      Set duplicateIds = new HashSet();
      int counter = 0;
      int courseCount = this.courses.size();

      for (Iterator i = this.courses.iterator(); i.hasNext(); ) {
         ImportCourse course = (ImportCourse)i.next();
         this.fireProgress(counter++, courseCount, 60, 99, "", "Prüfe, ob bereits vorhanden: " + Stuff.abbreviate(course.title, 25));
         String id = course.externalId;

         Course2 dbCourse;
         try {
            // String.valueOf turns a null id into the text "null" for the lookup.
            dbCourse = Course2.findByAttribute(AttributeKey.EENA_EXT_ID, String.valueOf(id));
         } catch (DuplicateKeyException e) {
            log.error("", e);
            i.remove();
            this.existing.add(course);
            continue;
         }

         if (dbCourse != null) {
            i.remove();
            this.existing.add(course);
         }
         else if (duplicateIds.contains(id)) {
            i.remove();
            this.duplicates.add(course);
         }
         else {
            duplicateIds.add(id);
         }
      }

      this.data.courses = this.courses;
      // ImportState.duplicates holds the courses already stored (CourseImportSummaryPage lists them as
      // updated, CourseImportWizard hands them to the update pass), existing the repeated ones.
      this.data.duplicates = this.existing;
      this.data.existing = this.duplicates;
   }

   /**
    * For each course, lecturer keys without a server record are added once to
    * data.unknownLecturerIds and removed from the course. Known keys get a ParticipantInfo in
    * data.lecturers, with the semester's subject as organization. Requires data.semester to be
    * set.
    */
   private void applyKnownLecturers(List courses) {
      Subject organization = this.data.semester.getSubject();

      for (ImportCourse course : (List<ImportCourse>) courses) {
         List unknownLecturers = new LinkedList();

         for (String key : (List<String>) course.lecturerKeys) {
            if (!this.lecturerRecords.containsKey(key)) {
               if (!this.data.unknownLecturerIds.contains(key)) {
                  this.data.unknownLecturerIds.add(key);
               }

               // Unknown keys are collected and removed after the inner loop, since removing from
               // lecturerKeys while iterating it would throw ConcurrentModificationException.
               unknownLecturers.add(key);
               continue;
            }

            LecturerRecord r = (LecturerRecord)this.lecturerRecords.get(key);
            // A key shared by several courses maps to one entry; repeated puts replace it with the
            // same data.
            this.data.lecturers.put(key, new ParticipantInfo(r.key, r.lastName, r.firstName, Secretariat.none, "", Boolean.TRUE, Boolean.FALSE, organization, r.title, Language.getDefaultLanguage(), null));
         }

         course.lecturerKeys.removeAll(unknownLecturers);
      }
   }

   /**
    * Reads each dozent child of the SOAP return. Fields are reset per element, so a missing titel,
    * vorname, nachname, email or id stays null rather than taking the previous lecturer's value.
    * Other element names are skipped.
    */
   private void parseLecturers(XmlElement xml) {
      XmlElement doc = AppFrames.extractSoapReturn(xml);
      Enumeration i = doc.children.elements();

      String title;
      String firstName;
      String lastName;
      String email;
      String id;
      while(i.hasMoreElements()) {
         XmlElement element = (XmlElement)i.nextElement();
         if (element.name.equals("dozent")) {
            XmlElement el = element;
            title = null;
            firstName = null;
            lastName = null;
            email = null;
            id = null;
            Enumeration fields = el.children.elements();

            while (fields.hasMoreElements()) {
               XmlElement lecturerData = (XmlElement)fields.nextElement();
               if (lecturerData.name.equals("titel")) {
                  title = lecturerData.text;
               } else if (lecturerData.name.equals("vorname")) {
                  firstName = lecturerData.text;
               } else if (lecturerData.name.equals("nachname")) {
                  lastName = lecturerData.text;
               } else if (lecturerData.name.equals("email")) {
                  email = lecturerData.text;
               } else if (lecturerData.name.equals("id")) {
                  id = lecturerData.text;
               }
            }

            this.lecturerRecords.put(id, new LecturerRecord(id, title, firstName, lastName, email));
         }
      }

   }

   /**
    * Reads each veranstaltung child of the SOAP return into an ImportCourse and keeps only those
    * whose semester text equals data.semesterName. The lecturer list holds the text of each dozent
    * inside dozenten.
    */
   private void parseCourses(XmlElement xml) {
      XmlElement doc = AppFrames.extractSoapReturn(xml);
      Enumeration i = doc.children.elements();

      String name;
      String category;
      String type;
      String id;
      String semester;
      while(i.hasMoreElements()) {
         XmlElement element = (XmlElement)i.nextElement();
         if(element.name.equals("veranstaltung")) {
            XmlElement el = element;
            id = null;
            name = null;
            String title = null;
            category = null;
            type = null;
            semester = null;
            int participants = 0;
            List lecturers = new LinkedList();
            Enumeration fields = el.children.elements();

            while(fields.hasMoreElements()) {
               XmlElement courseData = (XmlElement)fields.nextElement();
               if(courseData.name.equals("nummer")) {
                  name = courseData.text;
               } else if(courseData.name.equals("name")) {
                  title = courseData.text;
               } else if(courseData.name.equals("kategorie")) {
                  category = courseData.text;
               } else if(courseData.name.equals("typ")) {
                  type = courseData.text;
               } else if(courseData.name.equals("teilnehmer")) {
                  String el2 = courseData.text;
                  // Blank or missing participant text counts as 0; other non-numeric text throws
                  // NumberFormatException out of execute.
                  if(Stuff.isEmpty(el2, true)) {
                     participants = 0;
                  } else {
                     participants = Integer.parseInt(el2);
                  }
               } else if(courseData.name.equals("id")) {
                  id = courseData.text;
               } else if(courseData.name.equals("dozenten")) {
                  Enumeration lecturerElements = courseData.children.elements();

                  while(lecturerElements.hasMoreElements()) {
                     XmlElement lecturer = (XmlElement)lecturerElements.nextElement();
                     if(lecturer.name.equals("dozent")) {
                        lecturers.add(lecturer.text);
                     }
                  }
               } else if(courseData.name.equals("semester")) {
                  semester = courseData.text;
               }
            }

            if(semester.equals(this.data.semesterName)) {
               this.courses.add(new ImportCourse(id, name, title, category, type, participants, lecturers));
            }
         }
      }

   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so the compiler sees no checked
      // exception. The RuntimeException return type only lets callers write throw
      // sneakyThrow(...).
      throw (T) thrown;
   }
}
