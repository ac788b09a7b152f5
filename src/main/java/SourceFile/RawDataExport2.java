/*
 * Exports raw survey data for a list of courses into several UTF-8 files: data, averages,
 * definitions, persons, courses, comments, comment definitions and SPSS syntax. prepare keeps only
 * the courses that contain at least one requested question and builds the person data.
 * writeExports then writes everything into one directory (mode 2), into one folder per course
 * named by folderNamer (mode 1), or for the first course only (mode 0). For each course the
 * writing is handed to the shared RawDataSecondaryAction, configured with the open writers and the
 * optional rankings. The writer fields are shared between openWriters, the write calls and
 * closeWriters, and closeWriters always runs in a finally block.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RawDataExport2 extends RawDataExport {

    private static final Logger logger = Logger.getLogger(RawDataExport2.class);
    /**
     * Read once from the messages when the class loads, not on each export.
     */
    private static String avgFileName = Messages.getDefaultMessage("rawdataexport.de.avg.file.name");

    public FileNameGenerator folderNamer;
    public List courses;
    public List persons;
    public File outputDir;
    /**
     * Used only when the formatter is first created; changing it afterwards does not affect the
     * cached formatter.
     */
    public String quoteChar = "\"";
    private int counter;
    /**
     * Set by openWriters and closed by closeWriters. The persons and courses writers are reset to
     * null when their files are not opened, and closeWriters skips null writers.
     */
    private PrintWriter dataWriter, avgWriter, definitionsWriter, definitionsCommentsWriter, personsWriter, coursesWriter, commentsWriter, spssWriter;

    /**
     * A single instance is reused for every course, so it must be reconfigured before each
     * execute. getSecondaryAction also returns it.
     */
    private RawDataSecondaryAction exportAction = new RawDataSecondaryAction();
    /**
     * Valid values are 2, 1 and 0; writeExports throws IllegalStateException for any other value.
     * prepare sets it to 2.
     */
    public int exportMode;

    public boolean rankingEnabled;
    private SafeTextBase formatter;

    /**
     * Handed to the secondary action as its includeNames flag.
     */
    public boolean numericCodes;

    /**
     * usesPersons returns true only when this is set and the course is multi-person.
     */
    public boolean includeAllPersons;

    private final Charset utf8Charset = Charset.forName("UTF-8");
    private Language language;

    @Override
    protected final SafeTextBase getValueFormatter() {
        // Created lazily and cached for later calls.
        if (formatter == null) {
            formatter = new StringQualifier(quoteChar);
        }
        return formatter;
    }

    /**
     * Vorbereiten des Exports.
     */
    public final void prepare(List courses, List questions, File outdir) {
        exportMode = 2;
        outputDir = outdir;
        // Keeps a course once if it contains any of the given questions; the break prevents
        // duplicates. For example, a course with questions {A, B} and the request {B, C} is added
        // once, and a course with neither question is dropped.
        this.courses = new ArrayList();
        for (int i = 0; i < courses.size(); i++) {
            Course2 course = (Course2) courses.get(i);
            for (int j = 0; j < questions.size(); j++) {
                QuestionCatalog2 question = (QuestionCatalog2) questions.get(j);
                if (course.getQuestionsFlat().contains(question)) {
                    this.courses.add(course);
                    break;
                }
            }
        }
        // prepare clears folderNamer, so mode 1 needs it set again before writeExports is called.
        folderNamer = null;
        // Here `courses` is the parameter, so the person data is built from every course passed
        // in, not only the filtered ones.
        persons = buildAverageData(questions, courses, ExportFilter.DEFAULT);
    }

    /**
     * Exports the raw data.
     * <p/>
     * Mode 2 writes all courses into one directory, mode 1 writes each course
     * into its own folder, mode 0 exports only the first course.
     */
    @Override
    final void writeExports() {
        if (language == null) {
            language = Language.getDefaultLanguage();
        }
        counter = 0;
        // The export refuses to start without courses or an output directory.
        if (courses == null || courses.isEmpty() || outputDir == null) {
            throw new IllegalArgumentException("Keine geeigneten Veranstaltungen f\u00fcr den Export vorhanden.");
        }

        HashMap rankings = null;

        // When ranking is on, rankings maps each evaluation to a map from person to score;
        // otherwise it stays null and is passed on as null.
        if (rankingEnabled) {
            Object progressDialogName = Messages.getDefaultMessage("rawdataexport.pr.calculate.ranking");
            fireProgress(1, (String) progressDialogName, (String) progressDialogName);
            rankings = computeRankings();
        }

        if (exportMode == 2) {
            try {
                // The columns are built once from the prepared persons and shared by every course
                // in the single directory.
                List exportQuestions = buildColumns(persons, true, exportHiddenItems);
                // write def and raw data
                openWriters(outputDir);
                // The course and person definition files are skipped for label exports;
                // coursesWriter is opened only in this mode.
                if (!exportLabels) {
                    writeEventHeader(coursesWriter, courses, this);
                    checkCanceled();
                    writePersonDefinitions(personsWriter, courses, this);
                }
                // write out def data
                writeExportFiles(exportQuestions, definitionsWriter, spssWriter, dataWriter, avgWriter, commentsWriter, rankingEnabled, outputDir);

                for (int i = 0; i < courses.size(); i++) {
                    Course2 course = (Course2) courses.get(i);
                    checkCanceled();
                    fireProgress(i, courses.size(), Messages.getDefaultMessage("rawdataexport.pr.raw.data.export"), course.getName());
                    // Courses with no results from any source produce no data rows.
                    if (course.countFor(EvaluationSource.ALL) <= 0) {
                        // course has no results
                        continue;
                    }
                    exportAction.configure(this, course, exportQuestions, persons, numericCodes, dataWriter, avgWriter, rankings, commentsWriter, exportAction);
                    exportAction.execute();
                }
                // The question legend is written once, after all courses are done.
                writeQuestionLegend(definitionsCommentsWriter);

            } finally {
                // Runs on normal completion and on any exception, so the files are always closed.
                closeWriters();
            }
        } else if (exportMode == 1) {
            // folder structure
            for (int i = 0; i < courses.size(); i++) {
                Course2 course = (Course2) courses.get(i);
                fireProgress(i, courses.size(), Messages.getDefaultMessage("rawdataexport.pr.raw.data.export"), course.getName());
                if (course.countFor(EvaluationSource.ALL) <= 0) {
                    // course has no results
                    continue;
                }
                try {
                    // Dereferences folderNamer, which must be non-null in this mode.
                    File dir = new File(outputDir, folderNamer.getFolderName(course, course.getLecturer()));

                    // File.mkdirs also returns false when the folder already exists, so an
                    // existing folder is used as it is.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        MessageBus.reportError(Messages.getDefaultMessage("rawdataexport.err.could.not.create.directory", dir));
                        // The finally block still runs on continue. It closes writers that were
                        // already closed, which has no effect on a PrintWriter.
                        continue;
                    }
                    // Overwrites the persons field, so after this mode it holds the items of the
                    // last course exported.
                    persons = collectItems(course);
                    List exportQuestions = buildColumns(persons, true, exportHiddenItems);

                    openWriters(dir);
                    // write out def data
                    writeExportFiles(exportQuestions, definitionsWriter, spssWriter, dataWriter, avgWriter, commentsWriter, rankingEnabled, dir);

                    checkCanceled();
                    // A one-element list, so the person definitions cover only this course.
                    Vector singleCourseVector = new Vector(1);
                    singleCourseVector.add(course);
                    if (exportPerson && !exportLabels) {
                        writePersonDefinitions(personsWriter, singleCourseVector, exportAction);
                    }
                    exportAction.configure(this, course, exportQuestions, persons, numericCodes, dataWriter, avgWriter, rankings, commentsWriter, exportAction);
                    exportAction.execute();
                    writeQuestionLegend(definitionsCommentsWriter);
                } finally {
                    // always close
                    closeWriters();
                }
            }

        } else if (exportMode == 0) {
            // only the first course is exported
            Course2 course = (Course2) courses.get(0);
            // This check uses hasAnyAnswers rather than countFor, and it returns before any file
            // is opened.
            if (!course.hasAnyAnswers()) {
                // course has no results
                return;
            }
            try {

                List exportQuestions = buildColumns(persons, true, exportHiddenItems);

                openWriters(outputDir);
                // write out def data
                writeExportFiles(exportQuestions, definitionsWriter, spssWriter, dataWriter, avgWriter, commentsWriter, rankingEnabled, outputDir);
                // Unlike the other modes, the export itself is passed as the action's nextAction.
                exportAction.configure(this, course, exportQuestions, persons, numericCodes, dataWriter, avgWriter, rankings, commentsWriter, this);
                exportAction.execute();
                if (exportPerson && !exportLabels) {
                    // In this mode the person definitions are written after the raw data and for
                    // the whole course list.
                    writePersonDefinitions(personsWriter, courses, exportAction);
                }
                writeQuestionLegend(definitionsCommentsWriter);
            } finally {
                // always close
                closeWriters();
            }
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    final List getSurveys() {
        // Returns the list filtered by prepare, or the one set directly on the field.
        return courses;
    }

    /**
     * Sets up the builder from the current evaluation's settings, then visits every row for each
     * person of each course and calls finish. The sorted results are then grouped as evaluation →
     * person → score. For example, (E1, P1, 3) and (E1, P2, 5) give {E1: {P1: 3, P2: 5}}, and a
     * repeated person in the same evaluation overwrites the earlier score.
     */
    private HashMap computeRankings() {
        RankingBuilder builder = new RankingBuilder();

        EvaluationSettings.getInstance();
        RankingMode scale = EvaluationSettings.getSortOrder(AppContext.getCurrentEvaluation());
        builder.configure(EvaluationSettings.minVotesSetting.getValue(AppContext.getCurrentEvaluation()).intValue(), EvaluationSettings.minVotesPercSetting.getValue(AppContext.getCurrentEvaluation()).intValue(), EvaluationSettings.rankWorstSetting.getFlag(AppContext.getCurrentEvaluation()), EvaluationSettings.rankBestSetting.getFlag(AppContext.getCurrentEvaluation()), scale, "");

        for (Iterator it = courses.iterator(); it.hasNext(); ) {
            Course2 course = (Course2) it.next();
            Vector persons = course.getAllPersons();
            for (int i = 0; i < persons.size(); i++) {
                builder.setContext(course, (Person) persons.elementAt(i));

                Vector localizedNames = builder.getLocalizedNames();

                // find ranks
                for (int right = 0; right < localizedNames.size(); right++) {
                    QuestionnaireRow rule = (QuestionnaireRow) localizedNames.elementAt(right);
                    rule.accept(builder);
                }
                builder.finish();
            }
        }

        HashMap results = new HashMap();
        for (ListIterator it = builder.getSortedResults().listIterator(); it.hasNext(); ) {
            RankingResultLabel entry = (RankingResultLabel) it.next();
            HashMap map;
            if ((map = (HashMap) results.get(entry.evaluation)) == null) {
                map = new HashMap();
                results.put(entry.evaluation, map);
            }
            map.put(entry.person, entry.score);
        }
        return results;
    }

    /**
     * Closes each writer that is not null but does not clear the fields.
     */
    private void closeWriters() {
        if (dataWriter != null) {
            dataWriter.close();
        }
        if (definitionsWriter != null) {
            definitionsWriter.close();
        }
        if (avgWriter != null) {
            avgWriter.close();
        }
        if (personsWriter != null) {
            personsWriter.close();
        }
        if (commentsWriter != null) {
            commentsWriter.close();
        }
        if (definitionsCommentsWriter != null) {
            definitionsCommentsWriter.close();
        }
        if (spssWriter != null) {
            spssWriter.close();
        }
        if (coursesWriter != null) {
            coursesWriter.close();
        }
    }

    @Override
    public BackgroundTask getSecondaryAction() {
        return exportAction;
    }

    /**
     * Which files are opened depends on exportLabels, exportPerson and exportMode. If any open
     * fails, the writers already opened are closed, the error is reported and AppException is
     * thrown.
     */
    private void openWriters(File dir) {
        try {

            dataWriter = openWriter(dir, dataFileName, utf8Charset);
            avgWriter = openWriter(dir, avgFileName, utf8Charset);
            if (!exportLabels) {
                definitionsWriter = openWriter(dir, Messages.getDefaultMessage("rawdataexport.de.definitions.file.name"), utf8Charset);
            }
            if (exportPerson && !exportLabels) {
                personsWriter = openWriter(dir, Messages.getDefaultMessage("rawdataexport.de.persons.file.name"), utf8Charset);
            } else {
                personsWriter = null;
            }
            if (exportMode == 2 && !exportLabels) {
                coursesWriter = openWriter(dir, Messages.getDefaultMessage("rawdataexport.de.courses.file.name"), utf8Charset);
            } else {
                coursesWriter = null;
            }

            commentsWriter = openWriter(dir, Messages.getDefaultMessage("rawdataexport.de.comments.file.name"), utf8Charset);
            if (!exportLabels) {
                definitionsCommentsWriter = openWriter(dir, Messages.getDefaultMessage("rawdataexport.de.definitions.comments.file.name"), utf8Charset);
                // The SPSS file name is fixed rather than read from the messages.
                spssWriter = openWriter(dir, "spss_syntax.sps", utf8Charset);
            }
        } catch (FileNotFoundException fnfe) {
            closeWriters();
            ErrorDispatcher.notifyError(Messages.getDefaultMessage("rawdataexport.err.could.not.open.file"), fnfe, true, null, getClass());
            throw new AppException(Messages.getDefaultMessage("rawdataexport.err.could.not.open.file"));
        }

    }

    @Override
    public int progressDialogLevel() {
        // Requires courses to be non-null.
        if (courses.size() == 1) {
            return PROGRESS_DIALOG_LEVEL_SINGLE;
        } else {
            return PROGRESS_DIALOG_LEVEL_DOUBLE;
        }
    }

    @Override
    final Vector getPersons(Course2 course) {
        Vector persons = new Vector();
        Person leader = course.getLecturer();
        persons.add(leader);
        // also add tutors
        List slaves = course.getTutors();
        for (Iterator iterator = slaves.iterator(); iterator.hasNext(); ) {
            Person person = (Person) iterator.next();
            if (!persons.contains(person)) {
                persons.add(person);
            }
        }
        List groupLeaders = course.getAdditionalLecturers();
        for (Iterator iterator = groupLeaders.iterator(); iterator.hasNext(); ) {
            Person person = (Person) iterator.next();
            if (!persons.contains(person)) {
                persons.add(person);
            }
        }
        return persons;
    }

    /**
     * @param course
     * @return the question items of the course to include in the raw data export
     */
    public static List collectItems(Course2 course) {
        RawDataFilter filter = new RawDataFilter(course);
        PageBuilder collector = new PageBuilder(course.getQuestionCatalog(), filter);
        return collector.firstStepQuestions();
    }

    @Override
    protected final boolean usesPersons(Course2 course) {
        return includeAllPersons && ParallelCourseConfig.isMultiPerson(course);
    }


}
