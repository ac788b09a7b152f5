/*
 * Renders the last page of the token mail wizard as HTML from the TokenMailData filled by the
 * settings step, which copies the maps from the participant load task. buildSummary counts valid
 * participants per selected course, buildDetails lists every address with invalid ones struck
 * through, and hasDetails says whether any recipient data exists. Valid entries are PersonRecord
 * objects; invalid entries are the bare mail strings the load task rejected.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Summary page of the token mail wizard.
 */
public class TokenMailSummary extends SummaryStep {

  /**
   * Logger instance for this class.
   */
  @SuppressWarnings("unused")
  private static final Logger logger = Logger.getLogger(TokenMailSummary.class);


  @Override
  public final String buildSummary() {
    StringBuilder text = new StringBuilder();
    text.append("<html>");

    // isEmpty is called on both maps directly, so they must be set before this runs. When both are
    // empty, for example because no course has a Semiro id, the page is a single sentence.
    if (((TokenMailData) data).validRecipients.isEmpty() && ((TokenMailData) data).invalidRecipients.isEmpty()) {
      text.append("<p>F\u00fcr keine der gew\u00e4hlten Veranstaltungen sind TeilnehmerInnen vorhanden.");
      text.append("</html>");

      return text.toString();
    }

    text.append("<p>E-Mail senden f\u00fcr folgende Veranstaltungen:<br>");
    text.append("<ul>");

    // iterate over all courses
    for (Iterator iterator = ((TokenMailData) data).courses.iterator(); iterator.hasNext();) {
      // Courses come from the course list, so a course with no entry in a map gets null from get
      // and is shown as having no participants.
      Course2 course = (Course2) iterator.next();

      text.append("<li>");
      text.append(course.toString()).append(": ");

      List valid = (List) ((TokenMailData) data).validRecipients.get(course);
      if (valid == null || valid.isEmpty()) {
        text.append("Keine TeilnehmerInnen vorhanden.");
      }
      else {
        text.append(valid.size()).append(" TeilnehmerInnen");

        List invalid = (List) ((TokenMailData) data).invalidRecipients.get(course);
        int invalidCount = 0;
        // invalidCount is only assigned when the list exists; a course with only invalid addresses
        // never reaches this branch and shows no count.
        if (invalid != null && (invalidCount = invalid.size()) > 0) {
          text.append(" (").append(invalidCount).append(" ung\u00fcltige Adresse(n))");
        }
      }

      text.append("</li>");
    }

    text.append("</ul>");
    text.append("</html>");

    return text.toString();
  }


  @Override
  public final String buildDetails(BackgroundTask task) {
    task.fireProgress(5, "Erzeuge detaillierte Zusammenfassung", "E-Mail-Adressen");
    StringBuilder text = new StringBuilder();

    text.append("<html>");
    text.append("<p>E-Mail senden an<br>");

    // iterate over all courses
    for (Iterator iterator = ((TokenMailData) data).courses.iterator(); iterator.hasNext();) {
      Course2 course = (Course2) iterator.next();

      text.append(FormatHelper.wrapHeading3(course.toString()));
      text.append("<ul>");

      List valid = (List) ((TokenMailData) data).validRecipients.get(course);
      if (valid == null || valid.isEmpty()) {
        text.append(FormatHelper.wrapListItem("Keine TeilnehmerInnen vorhanden."));
      }
      else {
        for (Iterator recipientIterator = valid.iterator(); recipientIterator.hasNext();) {
          // Each valid entry is a PersonRecord, and only its mail field is shown.
          PersonRecord person = (PersonRecord) recipientIterator.next();

          text.append(FormatHelper.wrapListItem(person.mail));
        }
      }

      // mark invalid addresses
      List invalid = (List) ((TokenMailData) data).invalidRecipients.get(course);
      if (invalid != null) {
        for (Iterator iterator2 = invalid.iterator(); iterator2.hasNext();) {
          String mail = (String) iterator2.next();
          text.append(FormatHelper.wrapListItem(new StringBuilder().append(FormatHelper.wrapStrike(mail)).append(" ").append(
              FormatHelper.wrapItalic("(ung\u00fcltig)")).toString()));
        }
      }

      text.append("</ul>");
    }

    text.append("</html>");

    return text.toString();
  }


  @Override
  public final boolean hasDetails() {
    // Operator precedence groups each non-null check with its non-empty check, so one filled map
    // is enough for details.
    if (data != null
        && (((TokenMailData) data).validRecipients != null && !((TokenMailData) data).validRecipients.isEmpty() || ((TokenMailData) data).invalidRecipients != null
            && !((TokenMailData) data).invalidRecipients.isEmpty())) {
      return true;
    }
    else {
      return false;
    }
  }

}
