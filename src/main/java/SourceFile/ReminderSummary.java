/*
 * Renders the final page of the reminder wizard as HTML from the ReminderData shared with the
 * other steps. buildSummary gives one line per selected course with its count of valid recipients,
 * buildDetails lists each address and strikes through the invalid ones, and hasDetails decides
 * whether details exist. Valid recipients are String arrays grouped by course, invalid ones are
 * plain mail strings.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Summary page of the reminder wizard.
 */
public class ReminderSummary extends SummaryStep {

  /**
   * Logger instance for this class.
   */
  @SuppressWarnings("unused")
  private static final Logger logger = Logger.getLogger(ReminderSummary.class);


  @Override
  public final String buildSummary() {
    StringBuilder text = new StringBuilder();
    text.append("<html>");

    // Both maps must be non-null here. When both are empty, a single sentence replaces the list;
    // if only invalid addresses exist, each course line below still reads that no defaulters are
    // present.
    if (((ReminderData) data).validRecipients.isEmpty() && ((ReminderData) data).invalidRecipients.isEmpty()) {
      text.append("<p>F\u00fcr keine der gew\u00e4hlten Veranstaltungen sind S\u00e4umige vorhanden.");
      text.append("</html>");

      return text.toString();
    }

    text.append("<p>E-Mail senden f\u00fcr folgende Veranstaltungen:<br>");
    text.append("<ul>");

    // iterate over all courses
    for (Iterator iterator = ((ReminderData) data).courses.iterator(); iterator.hasNext();) {
      // Walks the course list rather than the map keys, so lines keep the selection order, and a
      // course missing from the map gets null from get, which is treated as empty.
      Course2 course = (Course2) iterator.next();

      text.append("<li>");
      text.append(course.toString()).append(": ");

      List valid = (List) ((ReminderData) data).validRecipients.get(course);
      if (valid == null || valid.isEmpty()) {
        text.append("Keine S\u00e4umigen vorhanden.");
      }
      else {
        text.append(valid.size()).append(" S\u00e4umige");

        List invalid = (List) ((ReminderData) data).invalidRecipients.get(course);
        int invalidCount = 0;
        // The invalid count is only reported beside a non-empty valid count; for example, 3 valid
        // and 1 invalid gives "3 Säumige (1 ungültige Adresse(n))".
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
    for (Iterator iterator = ((ReminderData) data).courses.iterator(); iterator.hasNext();) {
      Course2 course = (Course2) iterator.next();

      text.append(FormatHelper.wrapHeading3(course.toString()));
      text.append("<ul>");

      List valid = (List) ((ReminderData) data).validRecipients.get(course);
      if (valid == null || valid.isEmpty()) {
        text.append(FormatHelper.wrapListItem("Keine S\u00e4umigen vorhanden."));
      }
      else {
        for (Iterator recipientIterator = valid.iterator(); recipientIterator.hasNext();) {
          String[] person = (String[]) recipientIterator.next();

          // index 1 holds the mail address
          text.append(FormatHelper.wrapListItem(person[1]));
        }
      }

      // mark invalid addresses
      List invalid = (List) ((ReminderData) data).invalidRecipients.get(course);
      // Invalid addresses are listed for every course that has them, even one with no valid
      // recipients, struck through and marked as invalid.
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
    // && binds tighter than ||, so this is true when data exists and at least one of the two maps
    // is non-null and non-empty.
    if (data != null
        && (((ReminderData) data).validRecipients != null && !((ReminderData) data).validRecipients.isEmpty() || ((ReminderData) data).invalidRecipients != null
            && !((ReminderData) data).invalidRecipients.isEmpty())) {
      return true;
    }
    else {
      return false;
    }
  }

}
