/*
 * Imports courses from CSV in two phases. parseLine validates a line, builds a CourseCsvRecord of
 * unsaved lecturer, category, type and course data, and adds a message to errors for each bad
 * line. importRow then resolves or creates the stored objects and creates the course. A bracketed
 * last name is checked against existing persons while parsing and looked up again during import.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Reads CSV lines into CourseCsvRecord rows, then importRow turns each row into a course. The column
 * order is shortcut, name, category, type, lecturer email, first name, last name, external ID and
 * participants. After these comes the LISSY ID when that feature is on, then up to five module
 * courses.
 */
public class CsvCourseImporter extends AbstractCsvImporter
{
  private static final Logger logger = Logger.getLogger(CsvCourseImporter.class);
  
  /**
   * The evaluation that courses go into; its getSubject() scopes every person lookup.
   */
  Evaluation subject;
  
  @Override
  public void execute()
  {
    // Fails before any parsing when no evaluation has been set.
    if (this.subject == null) {
      throw new IllegalStateException("no fach set");
    }
    super.execute();
  }
  
  @Override
  protected final void parseLine(String line, List rows, List errors)
  {
    try
    {
      String[] fields = Stuff.splitLine(line, this.separator, this.quoteChar);
      
      // k walks the columns in order, so inserting a column shifts every later index. A line too
      // short for a required column throws ArrayIndexOutOfBoundsException, which is reported as
      // too few elements.
      int k = 0;
      String shortcut = fields[(k++)].trim();
      String name = fields[(k++)].trim();
      String category = fields[(k++)].trim();
      String type = fields[(k++)].trim();
      String lecturerEmail = fields[(k++)].trim();
      String lecturerFirstName = fields[(k++)].trim();
      String lecturerLastName = fields[(k++)].trim();
      String externalId = fields[(k++)].trim();
      
      // Lines without a last name are rejected before the participants column is read.
      if (lecturerLastName.isEmpty())
      {
        errors.add(line + " (Grund: Kein Nachname vorhanden)");
        return;
      }
      
      int participants = 0;
      // The participants column must exist but may be empty. A non-numeric value is logged and
      // counted as 0, and the line is kept.
      String partString = fields[(k++)].trim();
      if (!partString.isEmpty()) {
        try
        {
          participants = Integer.parseInt(partString);
        } catch (NumberFormatException e) {
          logger.error("Invalid int while parsing participants.", e);
          participants = 0;
        }
      }
      
      Map optionalFields = new HashMap();
      // With LISSY on, its column is required and moves the module columns one place right.
      if (Initializer.isFeatureEnabled(Feature.LISSY))
        optionalFields.put(AttributeKey.LISSY_ID, fields[(k++)].trim());
      String[] moduleCourses = new String[5];
      // Module columns are optional and missing ones stay null; for example, with LISSY off, a
      // 10-field line fills only moduleCourses[0].
      for (int i = 0; i < moduleCourses.length; i++) {
        if (fields.length > k) {
          moduleCourses[i] = fields[(k++)].trim();
        }
      }
      
      // A last name in brackets holds a comma-separated list of external person IDs
      String lecturerName = null;
      // Each ID must belong to an existing person in the subject, or the whole line is rejected.
      // The IDs are not trimmed, so a space after a comma stays part of the ID. For persons A and
      // B, lecturerName becomes "A, B".
      if (lecturerLastName.startsWith("[")) {
        if (!lecturerLastName.endsWith("]")) {
          errors.add(line + " (Grund: ung\u00fcltiges Format der externen Personen-ID)");
          return;
        }
        String lecturerExtIdsTrimmed = lecturerLastName.substring(1, lecturerLastName.length() - 1);
        String[] lecturerExtIds = lecturerExtIdsTrimmed.split(",");
        
        for (String lecturerExtId : lecturerExtIds)
        {
          Person currentLecturer = Person.findByExtIdAndSubject(lecturerExtId, this.subject.getSubject());
          if (currentLecturer == null)
          {
            errors.add(line + " (Grund: nicht vergebene externe Personen-ID)");
            return;
          }
          if (lecturerName == null) {
            lecturerName = currentLecturer.getLastName();
          } else {
            lecturerName = lecturerName + ", " + currentLecturer.getLastName();
          }
        }
      }
      
      // The bracketed text stays in lastName, so importRow can tell from its first character which
      // lookup to use.
      ParticipantInfo participant = new ParticipantInfo(externalId, lecturerLastName, lecturerFirstName, Secretariat.none, "", Boolean.valueOf(true), Boolean.valueOf(false), this.subject.getSubject(), lecturerEmail, Language.getDefaultLanguage(), null);
      
      // An overlong category is only reported here; the full name goes into the record and is cut
      // to 50 characters in importRow.
      String truncatedCategory = Stuff.truncate(category, 50);
      if (!Messages.equalsCollated(truncatedCategory, category))
        addTruncatedError("Kategorie", category, truncatedCategory);
      Category2 importCategory = new Category2(category, this.subject);
      
      String truncatedType = Stuff.truncate(type, 30);
      if (!Messages.equalsCollated(truncatedType, type))
        addTruncatedError("Typ", type, truncatedType);
      // Unlike the category, the type is stored already cut to 30 characters.
      EventType importCourseType = new EventType(truncatedType, this.subject);
      
      String truncatedName = Stuff.truncate(name, 100);
      if (!Messages.equalsCollated(truncatedName, name)) {
        addTruncatedError("Name", name, truncatedName);
      }
      // importRow copies these values back out by field and adds the lecturer, category and type
      // it resolves.
      CourseSpec template = new CourseSpec(this.subject, shortcut, 
        truncatedName, null, null, null, null, participants, 
        Boolean.valueOf(true), null, null, moduleCourses[0], moduleCourses[1], moduleCourses[2], moduleCourses[3], moduleCourses[4], null, null, null, null, null);
      
      rows.add(new CourseCsvRecord(participant, lecturerName, importCategory, importCourseType, template, optionalFields));
    }
    catch (NumberFormatException ex) {
      logger.debug("", ex);
      errors.add(line + " (Grund: keine Zahl im ersten Feld)");
    }
    catch (ArrayIndexOutOfBoundsException ex) {
      logger.debug("", ex);
      errors.add(line + " (Grund: zu wenig Elemente)");
    }
    catch (StringIndexOutOfBoundsException ex) {
      logger.debug("", ex);
      errors.add(line + " (Grund: Zeilenumbruch innerhalb eines Feldes oder fehlendes Texttrennzeichen)");
    }
  }
  
  @Override
  public String getName()
  {
    return "Importiere Daten aus einer CSV-Datei.";
  }
  
  @Override
  protected final String getItemName()
  {
    return "Lese Veranstaltungen";
  }
  
  @Override
  protected final String getTaskName()
  {
    return "Lade Veranstaltungen";
  }
  
  @Override
  protected final void importRow(Object o)
  {
    CourseCsvRecord current = (CourseCsvRecord)o;
    
    ParticipantInfo participant = current.participant;
    Category2 category = current.category;
    EventType eventType = current.eventType;
    CourseSpec raTemplate = current.template;
    
    // For bracketed IDs, the first found person becomes the main lecturer and the rest go into a
    // set, so repeated IDs collapse. Otherwise the lecturer is matched by last and first name in
    // the subject and created from the row data when not found.
    Person currentLecturer = null;
    Set addLecturers = null;
    if (participant.lastName.startsWith("[")) {
      addLecturers = new HashSet();
      String lecturerExtIdsTrimmed = participant.lastName.substring(1, participant.lastName.length() - 1);
      String[] lecturerExtIds = lecturerExtIdsTrimmed.split(",");
      
      for (String lecturerExtId : lecturerExtIds)
      {
        // If a lookup returns null, the next ID gets another chance to become the main lecturer.
        if (currentLecturer == null) {
          currentLecturer = Person.findByExtIdAndSubject(lecturerExtId, this.subject.getSubject());
        } else {
          addLecturers.add(Person.findByExtIdAndSubject(lecturerExtId, this.subject.getSubject()));
        }
      }
    } else {
      currentLecturer = Person.findByFullName(participant.lastName, participant.firstName, this.subject.getSubject());
      if (currentLecturer == null) {
        currentLecturer = Person.create(participant);
      }
    }
    // A blank category falls back to the import file's name, cut to 50 characters like any other
    // name.
    String categoryName; if (category.name.trim().isEmpty()) {
      categoryName = FileSettingField.getFileName(this.file);
    } else {
      categoryName = category.name;
    }
    categoryName = Stuff.truncate(categoryName, 50);
    Category importCategory; if (Category.exists(categoryName, this.subject)) {
      importCategory = Category.findByName(categoryName, this.subject);
    } else {
      importCategory = Category.create(new Category2(categoryName, this.subject));
    }
    // A blank type maps to NULL_TYPE; otherwise the type is found by name or created.
    CourseType importType; if (eventType.getName().trim().isEmpty()) {
      importType = CourseType.NULL_TYPE;
    } else {
      importType = CourseType.findByName(eventType.getName(), this.subject);
      if (importType == null) {
        importType = CourseType.create(eventType.getName(), this.subject);
      }
    }
    // Module courses are read back by 1-based index, so getModuleCourse(1) is the parsed
    // moduleCourses[0].
    CourseSpec template = new CourseSpec(this.subject, raTemplate.kvvId, raTemplate.name, currentLecturer, importCategory, importType, null, raTemplate.participants, raTemplate.resultsPublic, null, null, raTemplate.getModuleCourse(1), raTemplate.getModuleCourse(2), raTemplate.getModuleCourse(3), raTemplate.getModuleCourse(4), raTemplate.getModuleCourse(5), null, null, null, null, null);
    
    Course2 course = Course2.create(template);
    
    // Extra lecturers are added after creation and need their own writeChanges.
    if ((addLecturers != null) && (!addLecturers.isEmpty())) {
      course.addLecturers(addLecturers);
      course.writeChanges();
    }
    
    // Each optional attribute, such as the LISSY ID, is set on the course, and all of them are
    // written once after the loop.
    if (current.optionalFields != null) {
      for (Map.Entry e : (Set<Map.Entry>) current.optionalFields.entrySet()) {
        course.setAttribute((AttributeKey)e.getKey(), (String)e.getValue());
      }
      course.writeChanges();
    }
  }
}
