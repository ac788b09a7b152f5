/*
 * Writes the numeric question columns of one course into a single UTF-8 file with an empty quote
 * string. The constructor turns off course and person export and turns on hidden items and debug
 * output. writeExports needs course and outputFile, collects the columns and hands only the data
 * writer to writeExportFiles, with ranking off. The file is closed in a finally block.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public final class SingleCourseExport extends RawDataExport {

    public Course2 course;
    public File outputFile;
    private PrintWriter writer;

    public SingleCourseExport() {
        exportVl = false;
        exportPerson = false;
        exportHiddenItems = true;
        exportDebug = true;
    }

    @Override
    protected final SafeTextBase getValueFormatter() {
        // A new formatter is created on every call rather than cached.
        return new StringQualifier("");
    }

    @Override
    final void writeExports() {
        if (course == null || outputFile == null) {
            throw new IllegalArgumentException("Keine Veranstaltung f\u00fcr den Export vorhanden.");
        }
        try {
            List questions = collectColumns(true);
            try {
                writer = new PrintWriter(outputFile, "UTF-8");
            } catch (IOException fnfe) {
                ErrorDispatcher.notifyError(Messages.getDefaultMessage("rawdataexport.err.could.not.open.file"), fnfe, true, null, getClass());
                throw new AppException(Messages.getDefaultMessage("rawdataexport.err.could.not.open.file"));
            }

            // Only the data writer is supplied; the other writer arguments and the directory are
            // null.
            writeExportFiles(questions, null, null, writer, null, null, false, null);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * With includePerson set, every question catalog is read with the lecturer as the only person;
     * otherwise only the main catalog is used. Removal goes through the iterator, which avoids
     * ConcurrentModificationException. For example, three columns of which one is not numeric
     * leave two.
     */
    public final List collectColumns(boolean includePerson) {
        ActivityFilter filter = new ActivityFilter(course);
        PageBuilder collector;
        if (includePerson) {
            List persons = new LinkedList();
            persons.add(course.getLecturer());
            collector = new PageBuilder(course.getAllQuestionCatalogs(), filter, persons, Language.getDefaultLanguage());
        } else {
            collector = new PageBuilder(course.getQuestionCatalog(), filter, Language.getDefaultLanguage());
        }

        List questions = buildColumns(collector.firstStepQuestions(), true, true);

        // keep numeric questions only
        for (Iterator iterator = questions.iterator(); iterator.hasNext(); ) {
            Question question = (Question) iterator.next();
            if (!question.isNumeric()) {
                iterator.remove();
            }

        }

        return questions;
    }

    @Override
    final List getSurveys() {
        // Returns an immutable one-element list holding the course.
        return Collections.singletonList(course);
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    final Vector getPersons(Course2 course) {
        // Returns an empty list, so no per-person data comes from here.
        return new Vector();
    }


}
