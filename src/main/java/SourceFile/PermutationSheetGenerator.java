/*
 * Produces one exam sheet per course through the inherited QuestionnaireGenerator loop, naming
 * files and progress text by the lecturer identifier. execute seeds a rotation index from the exam
 * definition; before each sheet, beforeQuestionnaire gives any course without a stored permutation
 * number the next variant in turn and saves it. After the base writeQuestionnaire has initialised
 * the document, the course's variant is handed to the renderer, or cleared with nulls when the
 * exam has no permutations. The two configureOutput overloads choose between one merged file and
 * one file per sheet.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.util.HashMap;

public class PermutationSheetGenerator extends QuestionnaireGenerator {

    /**
     * Next variant to hand out; only valid after execute has seeded it, and always kept in the
     * range 0 to permutationCount - 1 once advanced.
     */
    private int permutationIndex;

    /**
     * When non-null, replaces the task name returned by getName.
     */
    public String customName;

    public PermutationSheetGenerator(AbstractCreatePaper document) {
        // Starts in separate-file mode; because the prefix argument is non-null, setFileNames
        // stores both the regular and the sample name format as empty strings.
        super(document);
        // Dateinamen ohne Verzeichnis
        setFileNames("", "", outputMode);
    }


    /**
     * The base loop uses this for the progress message, so progress shows the lecturer identifier
     * instead of the course name and language.
     */
    @Override
    final String fileBaseName(final Course2 course, final Language language) {
        return course.getLecturer().getIdentifier();
    }

    /** All sheets go into the one file at the path. */
    public final void configureOutput(String path, PdfEncryptor encryption) {
        // Also sets the name format to "", and the non-null merged name makes hasSamplePrefix true
        // for this generator.
        setMergeTarget(path, encryption);
    }

    /** One file per sheet, named by the pattern; the prefix marks sample sheets. */
    public final void configureOutput(String pattern, String samplePrefix, PdfEncryptor encryption) {
        // With a non-null prefix, regular sheets are named by prefix + pattern and the bare
        // pattern names reprinted sheets; with a null prefix both use the pattern.
        setFileNames(pattern, samplePrefix, encryption);
    }

    /** The directory the separate files are written to. */
    public final void setOutputPath(String directory) {
        // Throws IllegalArgumentException unless the path is an existing directory.
        setOutputDir(directory);
    }

    /** The courses (participants) to print sheets for, with the paper settings to use. */
    public final void setSheetData(java.util.List courses, ListItem2 settings) {
        setSelection(courses, settings);
    }

    @Override
    public void execute() {
        // Seeded here so each run starts the rotation at the exam definition's random permutation
        // before the base loop calls beforeQuestionnaire.
        permutationIndex = Application.getExamDefinition().getRandomPermutation();
        super.execute();
    }

    @Override
    protected final boolean hasSamplePrefix() {
        // The name prefix from namePrefix or the preview prefix is only applied in merge mode;
        // separate files keep their plain names.
        return this.mergedFileName != null;
    }

    @Override
    protected final void beforeQuestionnaire(final Course2 course) {
        super.beforeQuestionnaire(course);
        final QuestionCatalog2 QuestionCatalog2 = Application.getExamDefinition();
        // A count of zero means the exam has no variants: nothing is assigned and the rotation
        // index stays unchanged.
        int permutationCount = QuestionCatalog2.permutations.count();
        if (permutationCount > 0) {
            final String number = course.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
            if (Stuff.isEmpty(number, true)) {
                // Varianten durchrotieren
                course.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, String.valueOf(permutationIndex));
                // The number is saved on the course before its sheet is written and before the
                // index moves on; with 3 variants starting at 2, unnumbered courses get 2, 0, 1, 2
                // and so on, while courses already carrying a number neither change nor advance
                // the rotation.
                course.writeChanges();
                // Index weiterzählen
                permutationIndex = (permutationIndex + 1) % permutationCount;
            }
        }
    }

    @Override
    protected final void writeQuestionnaire(final Course2 course, final Language language, final File outputDirectory,
            final String completeName) throws CatalogException {
        // The base call initialises the document and sets its output path first; the variant data
        // is set only afterwards.
        super.writeQuestionnaire(course, language, outputDirectory, completeName);

        final QuestionCatalog2 QuestionCatalog2 = Application.getExamDefinition();
        final int permutationCount = QuestionCatalog2.permutations.count();
        if (permutationCount > 0) {
            // A course without a usable permutation number aborts the run with a CatalogException,
            // which leaves the base execute unchanged via sneakyThrow.
            final Integer permutationNumber = Application.parsePermutationNumber(course);
            if (permutationNumber == null) {
                throw new CatalogException(Messages.getDefaultMessage("printexams.er.permutation.assignment", new Object[0]));
            }
            // The map has a single entry, keyed by the exam definition itself.
            final HashMap<QuestionCatalog2, Integer> permutationAssignments = new HashMap<QuestionCatalog2, Integer>();
            permutationAssignments.put(QuestionCatalog2, permutationNumber);
            final String permutationDisplayName = QuestionCatalog2.getPermutationName(permutationNumber.intValue());
            ((AbstractExamPdfRenderer) document).setVariantData(permutationAssignments, permutationDisplayName);
        } else {
            ((AbstractExamPdfRenderer) document).setVariantData(null, null);
        }
    }

    @Override
    final String namePrefix() {
        // Used by the base writeQuestionnaire as the file name prefix for non-preview sheets.
        return Messages.getDefaultMessage("genquestionnaires.xx.prefix.sheet", new Object[0]);
    }

    @Override
    public String getName() {
        return customName != null ? customName : super.getName();
    }

    @Override
    FileNameGenerator createNameFormat(final String format) {
        // Replaces the plain FileNameGenerator for both the regular and the sample format built in
        // execute.
        return new EventNumberedFileNameGenerator(format);
    }
}
