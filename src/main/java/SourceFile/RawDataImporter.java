/*
 * Turns import lines into ImportRecord objects and saves each record's ratings and text answers.
 * In DOGFOOD format a value's position selects the question at the same index in questions. In
 * CAMPUS_NET format only the first ';'-separated field is used, and cells are matched to headers.
 * onHeaderLine must run before parseLine, because campus rows depend on the column names it
 * stores. parseLine appends records to parsed and messages to errors, and importRow saves one
 * record. A campus row for an extra lecturer of a multi-person course adds to the previous record
 * instead of creating its own.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class RawDataImporter extends ImportTask {

    private static final Logger logger = Logger.getLogger(RawDataImporter.class);

    List courses;
    /**
     * The ExportColumn objects that answers are matched against, by position or by alternative
     * name.
     */
    List questions;
    ImportFormat mode;
    /**
     * Set by onHeaderLine; in campus mode it holds the header names with their prefixes stripped.
     */
    private String[] columnNames;

    @Override
    public final String getTaskName() {
        return "Schreibe Bewertungen";
    }

    @Override
    public final String getItemName() {
        return "Lese Datei";
    }

    /**
     * @param line
     */
    @Override
    public final void onHeaderLine(String line) {
        if (mode == ImportFormat.CAMPUS_NET) {
            //find headers
            String headerLine = extractFirstField(line);
            System.out.println(headerLine);
            char c = this.separator;
            columnNames = Stuff.split(headerLine, c, quoteChar);
            // strip column name prefix up to the first dot
            for (int i=0; i<columnNames.length; i++) {
                // A name without a dot gives -1, so substring(0) keeps the whole name.
                int POSITION = columnNames[i].indexOf('.');
                columnNames[i] = columnNames[i].substring(POSITION+1);
            }
        }

        // dogfood, no special treatment for header line
        else {
            columnNames = Stuff.split(line, this.separator, quoteChar);
        }
    }

    /**
     * Returns the text before the first ';' outside '"' quotes. This separator is fixed and
     * independent of the configured one.
     */
    private static String extractFirstField(String headerLine) {
        logger.debug(headerLine);
        final char separator = ';';
        headerLine = Stuff.split(headerLine, separator, '"')[0];
        logger.debug(headerLine);
        return headerLine;
    }

    @Override
    public final void parseLine(String line, List parsed, List errors) {
        String[] rawRow;
        switch (mode) {

            case DOGFOOD:
                rawRow = Stuff.splitLine(line, this.separator, quoteChar, false);
                break;
            case CAMPUS_NET:
                final String headerLine = extractFirstField(line);
                System.out.println(headerLine);
                char campusSeparator = this.separator;
                rawRow = Stuff.splitLine(headerLine, campusSeparator, quoteChar, false);
                break;

            default:
                throw new IllegalStateException("unsupported mode " + mode);
        }

        // blank lines are reported as errors
        if (rawRow.length == 0) {
            errors.add(line);
            return;
        }

        String error;
        switch (mode) {

            case DOGFOOD:
                error = parseDogfoodRow(rawRow, parsed);
                break;
            case CAMPUS_NET:
                error = parseCampusRow(rawRow, parsed);
                break;

            default:
                throw new IllegalStateException("unsupported mode " + mode);
        }

        // null means success. An empty string means the row held no answers and adds an empty
        // entry; any other message is emphasized and put before the line.
        if (error != null) {
            errors.add(error.isEmpty() ? "" : TextFormat.emphasize(error + ": ") + line);
        }

    }

    /**
     * Reads the cells left to right and skips blank ones; each remaining cell needs a header.
     * "Kurs" selects the course by trimmed KvvId and "Kursname" is ignored. "Dozent" finds the
     * person by formatted name. Any other header must match a question. The Kurs column must come
     * before Dozent, and both before the question columns, or an error is returned.
     */
    private String parseCampusRow(String[] rawRow, List parsed) {
        //check for tutors
        ImportRecord row = new ImportRecord();
        Course2 course = null;
        Person instructor = null;
        boolean tutors = false;
        for (int i = 0; i < rawRow.length; i++) {
            String content = rawRow[i];
            if (Stuff.isBlank(content)) {
                continue;
            }
            if (columnNames == null || i >= columnNames.length) {
                return "Spalte " + (i + 1) + ": keine \u00dcberschrift vorhanden";
            }
            String headline = columnNames[i];
            if (headline.equals("Kurs")) {
                for (Iterator it = courses.iterator(); it.hasNext(); ) {
                    Course2 vl = (Course2) it.next();
                    if (vl.getKvvId().trim().equals(content.trim())) {
                        course = vl;
                        break;
                    }
                }
                if (course == null) {
                    return ("Keine Veranstaltung gefunden f\u00fcr " + content);
                }

            } else if (headline.equals("Kursname")) {
                continue;
            }
            // find instructor
            else if (headline.equals("Dozent")) {
                if (course == null) {
                    return (headline + ": Keine Veranstaltung gefunden");
                }
                for (Iterator it = course.getAllPersons().iterator(); it.hasNext(); ) {
                    Person person = (Person) it.next();
                    if (person.getFormattedName().equals(content.trim())) {
                        instructor = person;
                        break;
                    }
                }
                if (instructor == null) {
                    return (headline + ": Keine Person gefunden f\u00fcr " + content);
                }
                // match to last record?
                if (ParallelCourseConfig.isMultiPerson(course) && !parsed.isEmpty()) {
                    final ImportRecord previous = (ImportRecord) parsed.get(parsed.size() - 1);
                    if (previous.course.equals(course) && !previous.containsPerson(instructor)) {
                        tutors = true;
                    }
                }
            } else {
                if (course == null) {
                    return headline + ": Keine Veranstaltung gefunden";
                }
                if (instructor == null) {
                    return headline + ": Keine Person gefunden";
                }
                boolean questionFound = false;
                for (Iterator it = questions.iterator(); it.hasNext(); ) {
                    ExportColumn question = (ExportColumn) it.next();
                    String questionName = question.getAlternativeName();
                    if (questionName == null) {
                        continue;
                    }
                    // Uses contains, so the first question whose alternative name contains the
                    // header wins. For example, header "F1" also matches "F10" if that comes
                    // first.
                    if (questionName.contains(headline)) {
                        questionFound = true;
                        if (tutors) {
                            if (question.getQuestion().getQuestion().isInDozentBlock()) {
                                // Continuation rows add only lecturer-block answers, and they go
                                // to the previous record, whose course was checked to match.
                                question.applyValue((ImportRecord) parsed.get(parsed.size() - 1), content, course, instructor);
                            }
                        } else {
                            question.applyValue(row, content, course, instructor);
                        }
                        break;
                    }
                }
                if (!questionFound) {
                    return headline + ": keine passende Frage gefunden";
                }
            }
        }
        // Continuation rows report success without adding a record.
        if (tutors) {
            return null;
        }

        if (row.isEmpty()) {
            return "";
        }
        parsed.add(row);
        return null;
    }

    /**
     * Maps each value to the question at the same index and ignores values beyond the question
     * count. Answers are always stored for the first course, attributed to the lecturer unless the
     * column carries a person id.
     */
    private String parseDogfoodRow(String[] rawRow, List parsed) {
        ImportRecord row = new ImportRecord();

        for (int i = 0; i < rawRow.length && i < questions.size(); i++) {
            String val = rawRow[i];

            if (Stuff.isBlank(val)) {
                continue;
            }

            ExportColumn question = (ExportColumn) questions.get(i);

            SurveyElement option;
            if ((option = question.getQuestion()) != null) {

                Integer personId = null;
                if (option.iterationIndex != null) {
                    // A non-numeric iteration index throws NumberFormatException, and an id with
                    // no matching person gives an error message.
                    personId = Integer.parseInt(option.iterationIndex);
                    if (!Person.loadFromDB2(personId)) {
                        return ("Keine Person " + personId + " gefunden");
                    }
                }


                if (!question.isValidAnswer(val)) {
                    return ("Antwort " + val + " ung\u00fcltig f\u00fcr Spalte " + question.getColumnName());
                }
                Course2 course = (Course2) courses.get(0);
                Person person = personId == null ? course.getLecturer() : Person.findById(personId.intValue());
                question.applyValue(row, val, course, person);
            }
        }

        if (row.isEmpty()) return "";
        parsed.add(row);
        return null;
    }

    @Override
    public String getName() {
        return "Rohdaten importieren";
    }

    @Override
    public final void importRow(Object record) {
        ImportRecord row = (ImportRecord) record;

        // save data for course
        List course = new ArrayList();
        for (Iterator it = row.items.iterator(); it.hasNext(); ) {
            ImportedItem item = (ImportedItem) it.next();
            if (item.course != null) {
                course.add(item.course);
            }
        }
        Rating.saveRatingsForCourse(course, row.getTextAnswers(), row.course, 0, Language.getDefaultLanguage());
    }


}
