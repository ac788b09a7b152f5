package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Import participants from a file containing participant number, forename and
 * last name.
 */
public class ParticipantNameImportTask extends ImportTask {

  static {
    Logger.getLogger(ParticipantNameImportTask.class);
  }

  /**
   * Existing participants in the database.
   */
  private List existingEntries = new ArrayList();

  /**
   * ID numbers occurring more than once among the existing participants.
   */
  private List existingIds = new ArrayList();

  /**
   * Scanned duplicated ID numbers to show them to the user.
   */
  private List duplicateIdsInCsv = new ArrayList();

  /**
   * Scanned ID numbers to show duplicates.
   */
  private List seenIds = new ArrayList();

  /**
   * Log contains error messages.
   */
  private Vector messages = new Vector();

  /**
   * Entries whose existing names will be overwritten.
   */
  private List updatedEntries = new ArrayList();

  /**
   * Holds summary of rows which are in a source file which don't exist in the
   * result database.
   */
  private List missingIds = new ArrayList();

  /**
   * Lines with too few elements are put into this list.
   */
  private List tooFewElements = new ArrayList();

  /**
   * Number of blank and headline lines in {@link #messages}.
   */
  private int messageLineCount = 0;

  /**
   * @return User-friendly text.
   */
  @Override
  public final String getTaskName() {
    return Messages.getDefaultMessage("importpartnames.it.writingdata");
  }

  /**
   * @return User-friendly text.
   */
  @Override
  public final String getItemName() {
    return Messages.getDefaultMessage("importpartnames.it.readingdata");
  }

  /**
   * Re-read the filtered participants, run the import and collect the
   * messages.
   */
  @Override
  public void execute() {


    // The task instance is reused between runs, so the counter and every list are reset first.
    // Otherwise messages from an earlier run would pile up.
    messageLineCount = 0;

    // Flush all persistent variables
    updatedEntries.clear();
    missingIds.clear();

    seenIds.clear();
    existingIds.clear();
    duplicateIdsInCsv.clear();
    messages.clear();
    tooFewElements.clear();
    existingEntries.clear();

    // Read filtered participants again
    existingEntries = Application.getFilteredParticipants();
    // parseLine checks existingIds, so it must be filled before the rows are parsed. With false,
    // empty ids and "0" count as ids too.
    existingIds = collectIds(false);
    super.execute();
    // Lines that could not be split into enough elements
    if (!tooFewElements.isEmpty()) {
      // Each section adds a blank line and a headline. Both are counted in messageLineCount so
      // that getErrorCount counts only the entries.
      messages.add("");
      messages.add(Messages.getDefaultMessage("importpartnames.er.toofewelements"));
      messageLineCount += 2; //An empty line and a headline is added
      messages.addAll(tooFewElements);
    }

    // ID numbers occurring more than once among the participants
    if (!existingIds.isEmpty()) {
      messages.add("");
      messages.add(Messages.getDefaultMessage("importpartnames.er.dupidnuminexam"));
      messageLineCount += 2; //An empty line and a headline is added
      // This lists one entry per extra occurrence, so an id held by three participants appears
      // twice.
      messages.addAll(existingIds);
    }

    // ID numbers occurring more than once in the file
    if (!duplicateIdsInCsv.isEmpty()) {
      messages.add("");
      messages.add(Messages.getDefaultMessage("importpartnames.er.dupidnumincvs"));
      messageLineCount += 2; //An empty line and a headline is added
      messages.addAll(duplicateIdsInCsv);
    }

    // Handle elements completely missing in the original list
    if (!missingIds.isEmpty()) {
      messages.add("");
      messages.add(Messages.getDefaultMessage("importpartnames.er.nosuchidinresulttable"));
      messageLineCount += 2; //An empty line and a headline is added
      messages.addAll(missingIds);
    }

    // Elements are updated / will be updated
    if (!updatedEntries.isEmpty()) {
      messages.add("");
      messages.add(Messages.getDefaultMessage("importpartnames.it.updatedentries"));
      messageLineCount += 2; //An empty line and a headline is added
      // Overwrite notices are also counted by getErrorCount.
      messages.addAll(updatedEntries);
    }

  }

  /**
   * Collect all id numbers which occur more than once, optionally omitting
   * empty ones and numbers '0'.
   *
   * @param isWriting whether empty id numbers and '0' are skipped
   *
   * @return List of duplicated id numbers
   */
  public static List collectIds(boolean isWriting) {
    // Only repeats are listed, not the first occurrence. An id occurring three times yields two
    // entries. This reads the application's filtered participants directly, not existingEntries.
    List res = new ArrayList();
    /* to find duplicate ids */
    Set occurred = new HashSet();

    for (Course2 currentParticipant : Application.getFilteredParticipants()) {
      String currentIdNumber = currentParticipant.getKvvId();

      // When writing, ids for which Stuff.isEmpty(id, true) is true or which equal "0" are skipped. They
      // are never reported as duplicates.
      if (isWriting && (Stuff.isEmpty(currentIdNumber, true)
          || currentIdNumber.equals("0"))) {
        /* the ID number is unknown -> we cannot import the name */
        continue;
      }

      // Set.add returns false for an id already seen, which marks it as a duplicate.
      if (occurred.add(currentIdNumber)) {
        /* first Participant with this ID number */
        continue;
      }

      res.add(currentParticipant.getKvvId());
    }

    return res;
  }

  /**
   * Needed to show summary about imported participants.
   *
   * @return List of error messages retrieved during parsing input file.
   */
  @Override
  public final Vector getErrorRows() {
    return messages;
  }

  /**
   * Parse a row, depending on the columns currently set, so the name may be
   * changed.
   *
   * @param lineToBeParsed the line to parse as String
   * @param passedRowValues rows to import
   * @param previewValues preview rows
   */
  @Override
  public final void parseLine(String lineToBeParsed,
                              List passedRowValues,
                              List previewValues) {
    
    char internalSeparator = separator;
    char quotes = quoteChar;

    String[] tokens = Stuff.splitQuoted(lineToBeParsed, internalSeparator, quotes);

    // A line with fewer than three fields throws ArrayIndexOutOfBoundsException on the token
    // access. The catch below records the line as having too few elements.
    try {

      String idNumber = tokens[0].trim();
      String forename = tokens[1].trim();
      String lastname = tokens[2].trim();
      // ignore alias if the application is not set to two option sets
      String alias = null;
      if (Application.hasTwoOptionSets()) {
        // The alias is taken only when there are exactly four fields. With five or more fields it
        // stays null.
        if (tokens.length == 4) {
          alias = tokens[3].trim();
        }
      }

      // Truncate all long fields
      String newidnr = Stuff.truncate(idNumber, 30);
      String newforename = Stuff.truncate(forename, 100);
      String newlastname = Stuff.truncate(lastname, 100);

      // Write an error message for each of the names
      if (!newidnr.equals(idNumber)) {
        addTruncatedError(Messages.getDefaultMessage("importpartnames.it.idnumber"), idNumber,
                          newidnr);
      }

      if (!newforename.equals(forename)) {
        addTruncatedError(Messages.getDefaultMessage("importpartnames.it.givenname"), forename,
                          newforename);
      }

      if (!newlastname.equals(lastname)) {
        addTruncatedError(Messages.getDefaultMessage("importpartnames.it.name"), lastname,
                          newlastname);
      }

      // continue with the truncated values
      idNumber = newidnr;
      forename = newforename;
      lastname = newlastname;

      // Rows whose id is duplicated among existing participants are dropped here without a message
      // of their own. They are reported in the existingIds section.
      if (existingIds.contains(idNumber)) {
        // Do not add participants whose id nr is not unique

      } else {

        // Wrap participant with extracted name
        Participant res = new Participant(idNumber, forename, lastname, alias);

        // The id number was duplicated, save id Number for message
        if (seenIds.contains(idNumber)) {

          // On the first repeat the id is added twice, and once more for each further repeat. So
          // the list holds it as often as it occurs in the file: twice for two rows, three times
          // for three.
          if (!duplicateIdsInCsv.contains(idNumber)) {
            duplicateIdsInCsv.add(idNumber);
          }
          duplicateIdsInCsv.add(idNumber);

          // Remove input
          Iterator iterator = passedRowValues.iterator();
          while (iterator.hasNext()) {
            if (((Participant) iterator.next()).idNumber.equals(idNumber)) {
              iterator.remove();
            }
          }

        } else {
          seenIds.add(idNumber);

          final Course2 course = findEntryById(res);
          if (course == null) {
            // Ids not found among the existing entries are reported and not imported.
            missingIds.add(res.toString());
          } else {
            // A participant with a blank name is filled in without an overwrite notice.
            if (!isNameBlank(course)) {
              // Nothing to do if the name is unchanged
              if (fullNameOf(course)
                  .equals(res.forename != null
                          ? res.forename + " " + res.lastName : res.lastName)) {
                // Returning here skips the add below, so a row with an unchanged name is not
                // imported.
                return;
              }
              updatedEntries.add(Messages.getDefaultMessage("importpartnames.er.overwrite",
                      new Object[]{fullNameOf(course),
                      res.idNumber,
                      res.forename + " " + res.lastName}));
            }
            passedRowValues.add(res);
          }
        }
      }
      // All rows with not enough elements are reported equally
    } catch (ArrayIndexOutOfBoundsException boe) {
      // Every line with too few fields is reported the same way, as the raw line.
      tooFewElements.add(lineToBeParsed);
    }
  }

  /**
   * Full name of a person, possibly using the firstname.
   *
   * @param course student
   *
   * @return name or firstname and name
   */
  private static String fullNameOf(Course2 course) {
    String forename = course.getLecturer().getFirstName();
    String lastName = course.getLecturer().getLastName();
    // A null forename yields only the last name. For example, null and "B" give "B", while "A" and
    // "B" give "A B".
    return forename != null ? forename + " " + lastName : lastName;
  }

  /**
   * Check if a user has a blank name.
   *
   * @param course user to test
   *
   * @return true if the name is blank
   */
  private static boolean isNameBlank(Course2 course) {
    Person p = course.getLecturer();
    // The name counts as blank only if both the first and the last name are blank according to
    // Stuff.b.
    return Stuff.isEmpty(p.getFirstName(), true) &&
           Stuff.isEmpty(p.getLastName(), true);
  }


  /**
   * Get existing participant from the stored list which has the same ID number.
   *
   * @param currentParticipant Participant to search for in list
   *
   * @return matching entry or null if the ID number is not in the list
   */
  private Course2 findEntryById(Participant currentParticipant) {

    // Default value is null
    Course2 res = null;

    // Now try to search a matching id number
    for (Course2 student : (List<Course2>) existingEntries) {
      // The first match wins. Every stored entry must have a non-null id number.
      if (student.getKvvId().equals(currentParticipant.idNumber)) {
        res = student;
        break;
      }
    }

    // Pass null if not found
    return res;
  }

  /**
   * @return Name of this import.
   */
  @Override
  public String getName() {
    return Messages.getDefaultMessage("importpartnames.ti");
  }

  /**
   * Create a preview table.
   * @param rowData parsed values (participant instances)
   * @return HTML table
   */
  static String buildPreviewTable(List rowData) {
    StringBuilder buffy = new StringBuilder();
    buffy.append("<table border=1>\n");
    buffy.append("<tr>");
    buffy.append("<th>");
    buffy.append(Messages.getDefaultMessage("participantnameimport.col.participantidnumber"));
    buffy.append("</th>");
    buffy.append("<th>");
    buffy.append(Messages.getDefaultMessage("participantnameimport.col.forename"));
    buffy.append("</th>");
    buffy.append("<th>");
    buffy.append(Messages.getDefaultMessage("participantnameimport.col.lastname"));
    buffy.append("</th>");
    // The header and each row check the same condition, so the number of cells in each row stays
    // equal to the number of header cells.
    if (Application.hasTwoOptionSets()) {
      buffy.append("<th>");
      buffy.append(Messages.getDefaultMessage("participantnameimport.col.alias"));
      buffy.append("</th>");
    }
    buffy.append("</tr>");

    for (Participant currParticipant : (List<Participant>) rowData) {
      buffy.append("<tr><td>");
      buffy.append(currParticipant.idNumber);
      buffy.append("</td><td>");
      buffy.append(currParticipant.forename);
      buffy.append("</td><td>");
      buffy.append(currParticipant.lastName);
      if (Application.hasTwoOptionSets()) {
        buffy.append("</td><td>");
        // A null alias is shown as an empty cell.
        buffy.append(currParticipant.alias != null ? currParticipant.alias : "");
      }
      buffy.append("</td>");
      buffy.append("</tr>\n");
    }
    buffy.append("</table>\n");
    return buffy.toString();
  }

  /**
   * Check list of participants for completeness. The hint is null if all
   * participants have at least a name set.
   *
   * @return hint listing participants without name, or null
   */
  @Override
  public final String getHint() {
    List secondList = new ArrayList();
    StringBuilder res;

    // This reads the application's current filtered participants, so after the import it shows who
    // is still without a name.
    for (Course2 currParticipant : Application.getFilteredParticipants()) {
      if (isNameBlank(currParticipant)) {
        secondList.add((currParticipant).
                getKvvId());
      }
    }

    // All participants have names imported
    if (secondList.isEmpty()) {
      // Null means there is no hint to show.
      return null;
    }

    // Otherwise, some participants remain without name
    res = new StringBuilder();
    res.append("<html>");
    res.append("<h3>");
    res.append(Messages.getDefaultMessage("importpartnames.er.noname"));
    res.append("</h3>");
    res.append("<table border=1>\n");
    for (String idnumber : (List<String>) secondList) {
      res.append("<tr><td>");
      res.append(idnumber);
      res.append("</td>");
      res.append("</tr>\n");
    }
    res.append("</table>\n");
    res.append("</html>");
    return res.toString();
  }

  /**
   * Count the message lines without the blank and headline lines.
   * @return #messages.size() minus #messageLineCount
   */
  @Override
  public final int getErrorCount() {
    // For example, two sections with four entries in total give 10 lines minus 4 header lines,
    // which is 6.
    return messages.size() - messageLineCount;
  }

  /**
   * Get existing row. Then modify any alteration by this import.
   * @param row row to import
   */
  @Override
  public final void importRow(Object row) {

    Participant referencedRow = (Participant) row;
    final Course2 courseObject = findEntryById(referencedRow);
    // Rows whose id has no existing entry are skipped without a message.
    if (courseObject != null) {
      final Person person = courseObject.getLecturer();
      person.setFirstName(referencedRow.forename);
      person.setName(referencedRow.lastName);
      // A null alias leaves the stored title unchanged. A non-null alias is stored as the title.
      if (referencedRow.alias != null) {
        person.setTitle(referencedRow.alias);
      }
      // Each row is saved on its own as it is imported.
      person.save();
    }
  }
}
