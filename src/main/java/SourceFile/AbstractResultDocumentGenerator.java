package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Background task creating one document per entry in resultDocuments and per addressee. Output
 * goes either to files under the per-factory directories or to one output stream.
 */
public abstract class AbstractResultDocumentGenerator extends BackgroundTask {

    private static final Logger logger =
        Logger.getLogger(AbstractResultDocumentGenerator.class);

    /**
     * The Course2 to process.
     */
    protected Course2 course;

    private boolean anonymized;

    /**
     * The selected language.
     */
    private Language language;

    private HashMap directories;

    /**
     * Maps PdfRenderer instances to FileNameGenerator instances.
     */
    public HashMap nameGenerators;

    public Vector resultDocuments;

    protected InstructorRole addressee;

    public Person selectedPerson;

    protected OutputStream output;

    /**
     * Maps a Person to the documents that were not generated for that person.
     */
    public HashMap pendingByPerson = new HashMap();

    private int progressStart, progressEnd;

    /**
     * Skips the file name generation if set.
     */
    protected boolean skipNames;

    boolean restrictToSelected;

    private List languages;
    public Integer courseId;

    /** Size in bytes of the file the last generation wrote; null when it wrote no file. */
    public Integer lastDocument;

    /**
     * The documents generated in the runs so far, per person: Person to a List of the PdfRenderer
     * documents made for that person. Callers clear it when they have used it.
     */
    public HashMap generatedResults = new HashMap();

    /**
     * Set while a personal evaluation file is written: all documents go into that one file, so
     * they are not recorded as results of their own in generatedResults.
     */
    public boolean personalReport;

    /**
     * Choosing directories clears the output stream; setOutput clears the directories. Only one
     * target is active.
     */
    public final void setDirectories(HashMap directories) {
        this.directories = directories;
        output = null;
    }

    /**
     * A course without languages falls back to the canonical language, so selectLanguage never
     * gets an empty list.
     */
    public final void configure(Course2 course,
                                Language language, boolean anonymized) {
        this.course = course;
        this.anonymized = anonymized;
        languages = course.getLanguagesList();
        if (languages.isEmpty()) {
            languages = Collections.singletonList(Language.CANONICAL_LANGUAGE);
        }
        this.language = language;
    }

    public final void setOutput(OutputStream output) {
        this.directories = null;
        this.output = output;
    }

    @Override
    public final String getName() {
        return "Ergebnisdokument erzeugen";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public final void execute() {
        // Cleared so it reflects only this run.
        pendingByPerson.clear();
        long start = 0L;
        if (logger.isDebugEnabled()) {
            start = System.currentTimeMillis();
        }
        int count = resultDocuments.size();
        if (logger.isDebugEnabled()) {
            logger.debug("execute started. handling " + count +
                " ResultDocuments.");
        }
        for (int i = 0; i < count; i++) {
            PdfRenderer document =
                (PdfRenderer) resultDocuments.get(i);
            addressee = document.getOptions();
            // Each document gets an equal slice; with 4 documents the second gets 25 to 50.
            processDocument(document,
                (int) (i * 100.0 / count), (int) ((i + 1) * 100.0 / count));
        }
        if (logger.isDebugEnabled()) {
            long end = System.currentTimeMillis();
            logger.debug("DAUER: " + (end - start));
        }
    }

    private void processDocument(PdfRenderer document,
                                 int percentStart, int percentEnd) {
        if (logger.isDebugEnabled()) {
            logger.debug("starting Doc " + document.getName() +
                "; addressee=" + addressee.label +
                "; perc:" + percentStart + "->" + percentEnd);
        }
        Course2 currentCourse = course;
        courseId = currentCourse.info.getId();
        List persons;
        int count;
        Person person;
        if (addressee == InstructorRole.DOZENT) {
            if (selectedPerson != null) {
                persons = new Vector(1);
                persons.add(selectedPerson);
            } else {
                if (document.allowsMultiple()
                    || ParallelCourseConfig.isTeamCourse(this.course)) {
                    persons = new Vector();
                    persons.addAll(this.course.getAllPersons());
                    // The main lecturer is placed first in the list.
                    persons.add(0, this.course.getLecturer());
                } else {
                    persons = new Vector(1);
                    persons.add(0,
                        this.course.getLecturer());
                }
            }
            count = persons.size();
            if (logger.isDebugEnabled()) {
                logger.debug("handling " + count + " Dozenten: " + persons);
            }
            for (int i = 0; i < count; i++) {
                person = (Person) persons.get(i);
                // Integer split of the slice; 25 to 50 for 3 persons gives 25-33, 33-41, 41-50.
                progressStart = percentStart + i *
                    (percentEnd - percentStart) / count;
                progressEnd = percentStart + (i + 1) *
                    (percentEnd - percentStart) / count;
                // Generated only when both conditions hold; otherwise recorded as pending for this
                // person.
                if (this.course.hasLecturer(person)
                    && !document.isApplicable(this.course, person)) {
                    generateFor(document, person,
                        document.selectLanguage(person, anonymized, languages,
                            language, currentEvaluation()));
                } else {
                    addPending(document, person);
                }
            }
        } else if (addressee == InstructorRole.TUTOR) {
            // For tutors, the selected person is used only when restrictToSelected is set.
            if (selectedPerson != null && restrictToSelected) {
                persons = new Vector(1);
                persons.add(selectedPerson);
            } else {
                persons = this.course.getTutors();
            }
            // With no tutors, a pending entry goes under null and the loop never runs, so count is
            // never a divisor.
            if ((count = persons.size()) == 0) {
                addPending(document, null);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("handling " + count + " Tutors: " + persons);
            }
            for (int i = 0; i < count; i++) {
                person = (Person) persons.get(i);
                progressStart = percentStart + i *
                    (percentEnd - percentStart) / count;
                progressEnd = percentStart + (i + 1) *
                    (percentEnd - percentStart) / count;
                if (this.course.hasTutor(person)) {
                    generateFor(document, person,
                        document.selectLanguage(person, anonymized, languages,
                            language, currentEvaluation()));
                } else {
                    addPending(document, person);
                }
            }
        } else {
            // Only lecturer and tutor addressees are supported.
            throw new IllegalArgumentException("unknown TargetType");
        }
    }

    protected final Evaluation currentEvaluation() {
        Evaluation evaluation = null;
        evaluation = course.getEvaluation();
        return evaluation;
    }

    private void generateFor(PdfRenderer document,
                             Person person, Language language) {
        FileNameGenerator nameGenerator;
        String fileName = null;
        // fileName stays null when writing to a stream or when skipNames is set.
        if (output == null) {
            if (!skipNames) {
                nameGenerator =
                    (FileNameGenerator) nameGenerators.get(document);
                File parentDirectory =
                    (File) directories.get(document);
                String filePart =
                    nameGenerator.nameFor(course, person);
                File targetFile =
                    new File(parentDirectory, filePart +
                        "." + getFileExtension());
                fileName = targetFile.getAbsolutePath();
                if (logger.isDebugEnabled()) {
                    logger.debug("created filename: " + fileName);
                }
            }
        }
        generate(document, person, fileName,
            document.selectLanguage(person, anonymized,
                languages, language, currentEvaluation()));
        File written = fileName == null ? null : new File(fileName);
        lastDocument = written != null && written.isFile() ? Integer.valueOf((int) written.length()) : null;
        if (!personalReport) {
            List generated = (List) generatedResults.get(person);
            if (generated == null) {
                generated = new ArrayList();
                generatedResults.put(person, generated);
            }
            generated.add(document);
        }
    }

    protected abstract void generate(PdfRenderer factory,
                                     Person person,
                                     String targetFile,
                                     @NonNls Language language);

    protected final void addPending(PdfRenderer document,
                                    Person person) {
        List list = (List) pendingByPerson.get(person);
        if (list == null) {
            list = new ArrayList();
            pendingByPerson.put(person, list);
        }
        list.add(document);
    }

    public final String buildFileName(PdfRenderer factory,
                                      Person person) {
        // Returns null when no directory is registered for the factory.
        if (directories.get(factory) == null) {
            return null;
        }
        FileNameGenerator nameGenerator =
            (FileNameGenerator) nameGenerators.get(factory);
        return nameGenerator.lookupName(course, person)
            + "." + getFileExtension();
    }

    public abstract String getFileExtension();

    /**
     * Reports progress during a multipass operation.
     * <p/>
     * Operation is assumed to move through all elements towards the final total
     * count, together with an optional name describing first and second level
     * of the document hierarchy.
     * The progress is reduced to the mapped range of the current person,
     * further given as percent start and end.
     *
     * @param current      the current stage of the progress
     * @param total        the total number of stages to process
     * @param percentStart start of the relative range allocated for this process
     * @param percentEnd   end of the relative range allocated for this process
     * @param chapterName  name of the chapter currently displayed
     * @param section      name of the section currently displayed
     * @param document     the document worked on
     */
    protected final void reportProgress(int current, int total,
                                        int percentStart, int percentEnd,
                                        String chapterName, String section,
                                        PdfRenderer document) {
        StringBuffer message = new StringBuffer();
        message.append(document.getName());
        message.append(" - ");
        if (chapterName != null) {
            message.append(abbreviate(chapterName, 20));
        }
        if (section != null) {
            // The section is limited to 40 characters without a chapter name, otherwise 20.
            message.append(
                abbreviate(section, chapterName != null ? 20 : 40));
            if (chapterName != null) {
                message.append(" - ");
            }
        }
        // Worked example: progressStart 25, progressEnd 50, current 1 of 2, range 0 to 100 gives
        // (int) 50, then 25 * 50 / 100 = 12, reported as 37.
        fireProgress(
            progressStart +
                (progressEnd - progressStart) * (int)
                (current / (double) total *
                    (percentEnd - percentStart) +
                    percentStart) / 100,
            "Generiere Ergebnis", message.toString());
    }

    /**
     * Abbreviates a string as needed using ellipsis.
     */
    private static String abbreviate(String original, int maxLenth) {
        // Strings of maxLenth or more end up exactly maxLenth long; 25 characters with 20 become
        // 17 plus "...". maxLenth must be at least 3.
        if (original.length() < maxLenth) {
            return original;
        } else {
            return original.substring(0, maxLenth - 3) + "...";
        }
    }

    /**
     * Starts one shared document for all following generate calls.
     *
     * @param outputPath where the document is written
     * @param header     header text (a template path for Word documents)
     * @param font       base font of the document
     * @param subheader  second header line, may be null
     */
    public abstract void open(String outputPath, String header,
                              FontFamily font,
                              String subheader);

    /**
     * Ends the shared document.
     *
     * @return whether anything was written
     */
    public abstract boolean close();
}
