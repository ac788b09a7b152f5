package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Last page of the import wizard sequence to display the chosen courses.
 */
public final class ImportSummaryPage extends WizardPage
{
   private JScrollPane scrollPane;

   @Override
   public final void prepare()
   {
      // collect data for the richtext area
      final List errorCourses = new LinkedList();
      // Counted before lecturers are checked, so the number also includes records that later land
      // in the error block.
      int count = 0;
      for (Iterator it = ((ImportState2)this.data).updatedCourses.iterator();
         it.hasNext();)
         if (((ImportState2)this.data).evaluationsById.containsKey(((EvaluationRecord)(it.next())).subject))
            count += 1;

      StringBuilder coursesExp = new StringBuilder();
      coursesExp.append("* Folgende ");
      coursesExp.append(count);
      coursesExp.append(" Veranstaltungen werden importiert:\n\n");

      // A header is written only when the subject changes between consecutive records. Records are
      // expected grouped by subject; interleaved subjects repeat the header.
      String lastSubject = null;
      for (Iterator it2 = ((ImportState2)this.data).updatedCourses.iterator();
         it2.hasNext();)
      {
         EvaluationRecord course = (EvaluationRecord)it2.next();
         if (((ImportState2)this.data).evaluationsById.containsKey(course.subject))
         {
            lastSubject = appendFacultyHeader(course, lastSubject, coursesExp);
            appendEventLine(coursesExp, course, ((ImportState2)this.data), false, errorCourses);
         }
      }

      // display existing courses in a block of their own
      if (!((ImportState2)this.data).unusedCourses.isEmpty())
      {
         // Built separately because its count is only known after the loop, yet it is printed
         // before the list.
         StringBuilder existingCoursesExp = new StringBuilder();
         String lastSubjectTmp = null;
         int countTemp = 0;
         for (Iterator it2 = ((ImportState2)this.data).unusedCourses.iterator();
            it2.hasNext();)
         {
            EvaluationRecord course = (EvaluationRecord)it2.next();
            if (((ImportState2)this.data).evaluationsById.containsKey(course.subject))
            {
               lastSubjectTmp = appendFacultyHeader(course, lastSubjectTmp,
                  existingCoursesExp);
               appendEventLine(existingCoursesExp, course, ((ImportState2)this.data),
                  true, errorCourses);
               countTemp++;
            }
         }

         coursesExp.append("\n\n* Bereits vorhanden sind ");
         coursesExp.append(countTemp);
         coursesExp.append(" Veranstaltungen:\n\n");

         coursesExp.append(existingCoursesExp);
      }

      // display duplicates
      if (!((ImportState2)this.data).duplicateCourses.isEmpty())
      {
         // The count is taken from the whole duplicate list, but lines are written only for
         // selected subjects, so the two can differ.
         coursesExp.append("\n\n* Doppelt im Export (nur die erste wird importiert) sind ");
         coursesExp.append(((ImportState2)this.data).duplicateCourses.size());
         coursesExp.append(" Veranstaltungen:\n\n");

         // Reset so that this block opens with its own header.
         lastSubject = null;
         for (Iterator it2 = ((ImportState2)this.data).duplicateCourses.iterator();
            it2.hasNext();)
         {
            EvaluationRecord course = (EvaluationRecord)it2.next();
            if (((ImportState2)this.data).evaluationsById.containsKey(course.subject))
            {
               lastSubject = appendFacultyHeader(course, lastSubject,
                  coursesExp);
               appendEventLine(coursesExp, course, ((ImportState2)this.data), false,
                  errorCourses);
            }
         }
      }

      // display errors
      if (!errorCourses.isEmpty())
      {
         coursesExp.append("\n\n* Fehlerhaft im Export sind ");
         coursesExp.append(errorCourses.size());
         coursesExp.append(" Veranstaltungen:\n\n");

         lastSubject = null;
         // All entries here come from selected subjects, so no filter is needed.
         for (Iterator it3 = errorCourses.iterator(); it3.hasNext();)
         {
            EvaluationRecord course = (EvaluationRecord)it3.next();
            lastSubject = appendFacultyHeader(course, lastSubject, coursesExp);
            appendErrorLine(coursesExp, course, ((ImportState2)this.data), false);
         }
      }

      // show all selected subjects
      final JTextArea area = UiFactory.createTextEditor(null);
      area.setLineWrap(false);
      area.setEditable(false);

      // buildPanel returns this pane, so activate has to run before the panel is built.
      this.scrollPane = UiFactory.createScrollPane(area, 20, 30);
      area.setText(coursesExp.toString());
   }

   /**
    * Appends the header for displaying the subject if it differs from the
    * last one.
    *
    * @param record the current course record
    * @param last the subject key of the last header
    * @param result the builder to add the text to
    * @return the subject key of the given record
    */
   private String appendFacultyHeader(EvaluationRecord record, String last,
      StringBuilder result)
   {
      // The header shows the Subject mapped to the id. The id is returned for the next call.
      final String subject = record.subject;

      // append the subject headline
      if (!subject.equals(last))
         result.append("Fach: ").append(
            ((ImportState2)this.data).evaluationsById.get(subject)).append("\n");

      return subject;
   }

   /**
    * Appends a short description of the given event to the string builder,
    * or adds the event to the error list if its lecturers are missing.
    *
    * @param result the builder to add the text to
    * @param e the current evaluation record
    * @param models initialized models of the importer
    * @param exists does the event already exist locally?
    */
   private static void appendEventLine(StringBuilder result, EvaluationRecord e,
      ImportState2 models, boolean exists, List errorCourses)
   {
      // check if all lecturers are in the export
      for (Iterator it2 = e.lecturerKeys.iterator(); it2.hasNext();)
      {
         String l = (String)it2.next();
         // A record with any lecturer missing from the export gets no line at all, only an error
         // entry. So appendErrorLine always sees at least one missing id for a non-empty list.
         if (!models.personsById.containsKey(l))
         {
            errorCourses.add(e);
            return;
         }
      }

      // display the entry
      result.append("  ").append(e.title);

      // show details of courses that already exist
      if (exists)
      {
         // The map of existing courses is keyed by the record itself.
         final Course2 course = (Course2)models.categoriesById.get(e);
         if (course != null)
         {
            result.append(", [").append(course.getLecturer().getFormattedName());
            // Only this distribution appends the short name.
            if (Initializer.isUnizensusDistribution())
               result.append("/").append(course.getLecturer().getShortName());
            result.append("] ");
         }
      }

      // display a teacher
      if (!e.lecturerKeys.isEmpty())
      {
         result.append(" (").append(((ActionsLecturerRecord)models.personsById.get(
            e.lecturerKeys.get(0))).getDisplayName());
         // Further lecturers follow the first, separated by commas.
         for (int i = 1; i < e.lecturerKeys.size(); i++)
            result.append(", ").append(((ActionsLecturerRecord)models.personsById.get(
               e.lecturerKeys.get(i))).getDisplayName());
         result.append(")");
      }
      else
         errorCourses.add(e);

      // close
      result.append("\n");
   }

   /**
    * Appends a short error description about the given <code>course</code> to
    * the string builder.
    *
    * @param result the builder to add the text to
    * @param e the current evaluation record
    * @param models initialized models of the importer
    * @param exists does the event already exist locally?
    */
   private static void appendErrorLine(StringBuilder result, EvaluationRecord e,
      ImportState2 models, boolean exists)
   {
      // display the entry
      result.append("  ").append(e.title);

      // explain the error
      result.append("Fehler: ");

      // missing teacher
      if (e.lecturerKeys.isEmpty())
         result.append("Kein Dozent eingetragen");
      else
      {
         List missing = new LinkedList();
         for (Iterator it2 = e.lecturerKeys.iterator(); it2.hasNext();)
         {
            String l = (String)it2.next();
            if (!models.personsById.containsKey(l))
               missing.add(l);
         }
         // More than one missing id gives the plural text with all ids. Exactly one gives the
         // singular text.
         if (missing.size() > 1)
         {
            result.append("Angegebene Dozenten nicht im Export (IDs: ");
            for (Iterator it3 = missing.iterator(); it3.hasNext();)
            {
               result.append((String)it3.next());
               if (it3.hasNext())
                  result.append(", ");
               else
                  result.append(")");
            }
         }
         else
            result.append("Angegebener Dozent nicht im Export (ID: ").append((
               String)missing.get(0)).append(")");
      }

      // close
      result.append("\n");
   }

   @Override
   public final String getTitle()
   {
      return "Diese Veranstaltungen werden importiert:";
   }

   @Override
   public final String getErrorMessage()
   {
      return null;
   }

   /**
    * Returns the scrollable text area built when the page is activated.
    */
   @Override
   public final Component getComponent()
   {
      return this.scrollPane;
   }

   @Override
   public final BackgroundTask createTask()
   {
      return null;
   }

}
