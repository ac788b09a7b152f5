/*
 * Creates one course per record in the current evaluation and skips any record whose external ID
 * already has a course in that evaluation. For each new course, the first lecturer ID gives the
 * main lecturer and the remaining IDs become extra lecturers, all resolved through
 * findOrCreateLecturer. Type and category are found or created, and degrees are linked by tag ID.
 * The external ID is stored last, and the course is written once if anything was added after
 * creation.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CourseImportTask
  extends BackgroundTask
{
  private static final Logger logger = Logger.getLogger(CourseImportTask.class);
  
  /**
   * Set by the caller before execute; holds CourseImportRecord items.
   */
  List records;
  
  /**
   * ParticipantInfo keyed by lecturer ID. findOrCreateLecturer reads it for every ID, and execute
   * adds the placeholder entry to it.
   */
  Map courseMap;
  /**
   * DegreeData keyed by tag ID, used when no degree carries the tag yet.
   */
  Map personMap;
  
  @Override
  public void execute()
  {
    Evaluation evaluation = AppContext.getEvaluation();
    Subject subject = AppContext.getSubject();
    final String NO_LECTURER = "__Keiner__";
    int size = records.size();
    
    // The label lets the duplicate check below jump straight to the next record.
    recordLoop: for (int i = 0; i < size; i++)
    {
      CourseImportRecord record = (CourseImportRecord)records.get(i);
      fireProgress(i, size, 1, 99, "Importiere Veranstaltungen", 
        Stuff.abbreviate(record.description, 35));
      String externalId = record.externalId;
      List lecturerIds = record.lecturerIds;
      String type = record.type;
      String categoryName = record.category;
      String description = record.description;
      String name = Stuff.truncate(record.name, 50);
      int participants = record.participants;
      List tagIds = record.tagIds;
      
      List assistants = new ArrayList();
      
      // A course with this ID counts as a duplicate only if it belongs to the current evaluation;
      // courses in other evaluations do not block the insert.
      List courses = Course2.findAllByAttribute(AttributeKey.CAMPUS_DUAL_ID, externalId);
      for (Iterator it = courses.iterator(); it.hasNext();) {
        Course2 existing = (Course2)it.next();
        if (existing.getEvaluation().equals(evaluation)) {
          logger.warn("Veranstaltung " + externalId + " already exists, not inserting");
          continue recordLoop;
        }
      }
      
      // A null ID list is treated like an empty one, which also keeps the extra-lecturer loop
      // below from failing.
      if (lecturerIds == null) {
        lecturerIds = new LinkedList();
      }
      Person lecturer;
      if (lecturerIds.isEmpty()) {
        // The placeholder data is put in only when absent, so records without lecturers all share
        // one placeholder person.
        if (courseMap.get(NO_LECTURER) == null) {
          courseMap.put(NO_LECTURER, new ParticipantInfo("", "Keiner", "", Secretariat.none, "", 
            Boolean.valueOf(true), Boolean.valueOf(false), subject, "", Language.getDefaultLanguage(), null));
        }
        lecturer = findOrCreateLecturer(NO_LECTURER, subject);
      }
      else {
        lecturer = findOrCreateLecturer((String)lecturerIds.get(0), subject);
      }
      
      // A missing type maps to NULL_TYPE. Otherwise the first 30 characters are used both to look
      // up the type and to create it, so a rerun finds the type it created.
      CourseType courseType; if (type == null) {
        courseType = CourseType.NULL_TYPE;
      } else {
        courseType = CourseType.findByName(Stuff.truncate(type, 30), evaluation);
        if (courseType == null) {
          courseType = CourseType.create(new EventType(Stuff.truncate(type, 30), evaluation));
        }
      }
      
      if (categoryName == null) {
        categoryName = "Standard";
      }
      // Category names are cut to 50 characters for both lookup and creation, matching the type
      // handling.
      Category category = Category.findByName(Stuff.truncate(categoryName, 50), evaluation);
      if (category == null) {
        category = Category.create(new Category2(Stuff.truncate(categoryName, 50), evaluation));
      }
      
      description = Stuff.truncate(description, 95);
      
      Course2 course = Course2.create(new CourseSpec(evaluation, name, description, lecturer, category, courseType, 
        null, participants, Boolean.valueOf(true), null, null, 
        null, null, null, null, null, null, null, null, null, null));
      
      boolean changed = false;
      // Lecturer IDs from index 1 on become extra lecturers; for example, IDs [a, b, c] give main
      // lecturer a and extra lecturers b and c.
      for (int np = 1; np < lecturerIds.size(); np++) {
        assistants.add(findOrCreateLecturer((String)lecturerIds.get(np), subject));
      }
      if (!assistants.isEmpty()) {
        course.addLecturers((Collection)assistants);
        changed = true;
      }
      
      List degrees = new LinkedList();
      
      // tagIds is iterated without a null check, so each record needs a non-null list.
      for (Iterator it = tagIds.iterator(); it.hasNext();) {
        String tagId = (String)it.next();
        // A degree already tagged with this ID in the evaluation is reused. Otherwise the degree
        // matching the personMap data is tagged and saved, so a later import finds it by ID.
        DegreeRow degree = DegreeRow.findByAttribute(AttributeName.CAMPUS_DUAL_ID, tagId, evaluation);
        if (degree == null)
        {
          DegreeData deg = (DegreeData)personMap.get(tagId);
          degree = DegreeRow.findByData(deg);
          
          // A blank tag ID is stored as null rather than as blank text.
          if (Stuff.isBlank(tagId)) {
            degree.degreeAttribute.setText(AttributeName.CAMPUS_DUAL_ID.value, (String)null);
          } else {
            degree.degreeAttribute.setText(AttributeName.CAMPUS_DUAL_ID.value, tagId);
          }
          
          degree.save();
        }
        degrees.add(degree);
      }
      
      if (!degrees.isEmpty()) {
        course.addDegrees(degrees);
        changed = true;
      }
      
      // The duplicate check at the top matches on this attribute in later runs.
      if (externalId != null) {
        logger.debug("setting Campus-Dual-Id = " + externalId);
        course.setAttribute(AttributeKey.CAMPUS_DUAL_ID, externalId);
        changed = true;
      }
      
      if (changed) {
        course.writeChanges();
      }
    }
  }
  
  /**
   * Looks the person up by external ID, then by free field 1 holding the ID. A match on the free
   * field moves the ID into the attribute and clears the field. If nobody matches, the person is
   * created from courseMap data. Otherwise the person is unarchived if needed and updated from
   * that data.
   */
  private Person findOrCreateLecturer(String id, Subject subject) {
    Person lecturer = Person.findByAttribute(PersonIdType.CAMPUS_DUAL_ID, id, subject);
    if ((lecturer == null) &&
      ((lecturer = Person.findByFree(1, id, subject)) != null)) {
      lecturer.setAttribute(PersonIdType.CAMPUS_DUAL_ID, id);
      lecturer.setFree(1, "");
      lecturer.save();
    }
    
    // Both branches read this entry, and the existing-person branch dereferences it directly.
    ParticipantInfo newData = (ParticipantInfo)courseMap.get(id);
    
    if (lecturer == null) {
      lecturer = Person.create(newData);
      lecturer.setAttribute(PersonIdType.CAMPUS_DUAL_ID, id);
      lecturer.save();
    }
    else {
      if (lecturer.getArchived()) {
        lecturer.unarchive();
      }
      // When all compared fields already match, nothing is copied or saved here.
      if ((lecturer.getLastName().equals(newData.lastName)) && 
        (lecturer.getFirstName().equals(newData.firstName)) && 
        (lecturer.getTitle().equals(newData.title)) && 
        (lecturer.getAdditional().equals(newData.email)) && 
        (lecturer.getEmail().equals(newData.email))) {
        return lecturer;
      }
      // The current email is kept when the incoming one is empty, so an import without an address
      // cannot erase a known one.
      String currentEmail = lecturer.getEmail();
      
      lecturer.copyFrom(newData);
      if ((!currentEmail.isEmpty()) && (newData.email.isEmpty())) {
        lecturer.setEmail(currentEmail);
      }
      
      lecturer.save();
    }
    return lecturer;
  }
  
  @Override
  public String getName()
  {
    return "Daten laden";
  }
  
  @Override
  public int progressDialogLevel()
  {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }
}
