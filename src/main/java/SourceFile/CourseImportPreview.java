/*
 * Shows a read-only text summary of the planned import. It lists the records to import and then,
 * when non-empty, those already present and those duplicated in the export, each grouped under
 * category headings with lecturer names. prepare builds both the text and the scroll pane that
 * getComponent returns, so getComponent yields null until prepare has run.
 */
package SourceFile;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class CourseImportPreview extends WizardPage {

  private JScrollPane summaryPane;

  private static final Logger LOG = Logger.getLogger(CourseImportPreview.class);

  @Override
  public final void prepare() {
    StringBuffer summary = new StringBuffer();
    summary.append("* Folgende ");
    summary.append(((ImportSession) data).records.size());
    summary.append(" Veranstaltungen werden importiert:\n\n");
    appendCourses(summary, ((ImportSession) data).records);
    if (!((ImportSession) data).successes.isEmpty()) {
      summary.append("\n\n* Bereits vorhanden sind ");
      summary.append(((ImportSession) data).successes.size());
      summary.append(" Veranstaltungen:\n\n");
      appendCourses(summary, ((ImportSession) data).successes);
    }
    if (!((ImportSession) data).failures.isEmpty()) {
      summary.append("\n\n* Doppelt im Export (nur die erste wird importiert) sind ");
      summary.append(((ImportSession) data).failures.size());
      summary.append(" Veranstaltungen:\n\n");
      appendCourses(summary, ((ImportSession) data).failures);
    }
    JTextArea summaryArea;
    // No refresh callback is passed, and wrapping and editing are turned off, so long lines scroll
    // horizontally.
    summaryArea = UiFactory.createTextEditor((Refreshable) null);
    summaryArea.setLineWrap(false);
    summaryArea.setEditable(false);
    summaryPane = UiFactory.createScrollPane(summaryArea, 20, 30);
    summaryArea.setText(summary.toString());
  }

  /**
   * Writes a Kategorie header whenever a record's category differs from the previous one, so
   * grouping follows list order: categories A, A, B, A print headers A, B, A. A leading record
   * with a null category gets no header, because the tracked category also starts as null.
   */
  private void appendCourses(StringBuffer summary, List courses) {
    String category = null;
    for (Iterator iter = courses.iterator(); iter.hasNext();) {
      CourseImportRecord course = (CourseImportRecord) iter.next();
      if (course.category == null ? category != null : !course.category.equals(category)) {
        summary.append("Kategorie: ");
        summary.append(course.category);
        summary.append("\n");
        category = course.category;
      }
      summary.append("  ");
      summary.append(course.description);
      List lecturerIds = course.lecturerIds;
      if (lecturerIds != null && !lecturerIds.isEmpty()) {
        summary.append(" (");
        // Lecturer ids are looked up in the courses map, which the import fills with ParticipantInfo
        // objects keyed by PERS_ID. Names are joined with ", ", the first without a separator.
        summary.append(((ParticipantInfo) ((ImportSession) data).courses.get(lecturerIds.get(0))).getFormalName());
        for (int i = 1; i < lecturerIds.size(); ++i) {
          summary.append(", ");
          summary.append(((ParticipantInfo) ((ImportSession) data).courses.get(lecturerIds.get(i))).getFormalName());
        }
        summary.append(")");
      }
      summary.append("\n");
    }
  }

  @Override
  public final String getTitle() {
    return "Diese Veranstaltungen werden importiert:";
  }

  @Override
  public final String getErrorMessage() {
    return null; // immer ok
  }

  @Override
  public final Component getComponent() {
    return summaryPane;
  }

  @Override
  public final BackgroundTask createTask() {
    return null; // kein Task
  }

}
