package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Wizard for importing participant data form the user's file-system into the
 * database. After choosing the file to be imported, the user must assign
 * participant properties to each of the columns in the file (the user has to tell
 * the program what that means). Then the data gets imported and a short summary is
 * presented.
 * 
 * 
 */
public class ImportParticipantsWizard extends AbstractNamedStep {

    /**
     * Package-visible so the field classes can log through it.
     */
    static final Logger logger = Logger.getLogger(ImportParticipantsWizard.class);

    // Set mandatory properties
    private static final List defaultFields = new BaseFieldList();

    /**
     * The steps are created in createModel and stay null until then. getStartStep and getNextStep
     * depend on that.
     */
    private FileSelectionStep fileStep;

    private ColumnMappingStep mappingStep;

    private ProgressStep progressStep = new ProgressStep();

    // keeps warning messages about truncated input data
    private static Vector warnings = new Vector();

    public ImportParticipantsWizard() {
        super(Messages.getDefaultMessage("klausimportparticipantswizard.ti"));

        initialize();
    }

    /**
     * Creates a wizard with a name that differs from the default.
     * 
     *@param title
     *            the name of the wizard.
     */
    ImportParticipantsWizard(final String title) {
        super(title);

        initialize();
    }

    /**
     * Creates the appropriate <code>ParticipantCsvImportAction</code> instance.
     * 
     *@return The <code>ParticipantCsvImportAction</code> instance.
     */
    ParticipantCsvImportAction createImporter() {
        // Package-visible and not final, so a subclass can supply another importer.
        return new ParticipantCsvImportAction();
    }

    /**
     * Creates a <code>List</code> with the <code>AbstractExportField</code>
     * instances for only the first and the last name (in this order).
     * 
     *@return The name fields <code>List</code>.
     */
    List createNameFields() {
        // Each call builds a new list. createModel relies on this: its own copy gets more fields
        // appended, while the file step's copy keeps only the two names.
        return new NameFieldList(this);
    }

    /**
     * Create a list of the further <code>AbstractExportField</code> instances
     * that can be imported.
     * 
     *@return the list of fields
     */
    List buildFieldList() {
        final List result = new LinkedList();

        // defaultFields is built once per class load. Its licence check and its field instances
        // are therefore shared by all wizards.
        result.addAll(defaultFields);

        // the permutation column is only offered if permutations exist
        if (!AppContext.getExamDefinition().getPointNames().isEmpty()) {
            result.add(new PermutationField());
        }

        if (KlausMain.isAdvancedLicence()) {

            if (AppContext.isAaClauseActivated()) {
                result.add(new AaClauseField());
            }

            // Free fields are numbered 1 to 3, and only labelled ones are offered. For example,
            // labels on 1 and 3 only give ColumnField(1) and ColumnField(3).
            for (int i = 1; i <= 3; i++) {
                final DefaultLocalizedSetting param = ExtendedParticipantPart.getFreedbParam(i);
                final String label = param.getValue2(AppContext.getEvaluation());

                if (!Stuff.isEmpty(label)) {
                    result.add(new ColumnField(i, label));
                }
            }
        }

        return result;
    }

    @Override
    public final WizardPage getNextStep() {

        // The order is file, then mapping, then progress. The progress step has no successor.
        if (currentPage == fileStep) {
            return mappingStep;
        }

        if (currentPage == mappingStep) {
            return progressStep;
        }

        return null;
    }

    @Override
    public final WizardPage getStartStep() {
        return fileStep;
    }

    @Override
    public final boolean hasMoreSteps() {

        if (isOnProgressStep()) {
            return false;
        }

        return true;
    }

    public final boolean isOnProgressStep() {

        if (currentPage == progressStep) {
            return true;
        }

        return false;
    }

    /** Run after a successful import, e.g. to refresh the participant table; may be null. */
    private Executable resultRefresher;

    public final void setResultRefresher(ResultRefresher resultRefresher) {
        this.resultRefresher = resultRefresher;
    }

    @Override
    public final BackgroundTask getPanel() {
        ((ImportData) data).importer.setQuickRead(false);
        if (resultRefresher != null) {
            ((ImportData) data).importer.setFinishedListener(resultRefresher);
        }
        return ((ImportData) data).importer;
    }

    /**
     * Adds an entry to the warning-queue for the given input value, unless the
     * same message is already queued.
     * 
     *@param property
     *            the participant property.
     *@param originalValue
     *            the raw input value.
     *@param truncatedValue
     *            the truncated value.
     */
    protected static void addTruncationWarning(final String property, final String originalValue, final String truncatedValue) {
        // Duplicates are detected on the formatted message. The same value truncated twice
        // therefore queues one warning, and the static queue is shared by all wizards.
        final String msg = Messages.getDefaultMessage("importcvs.it.line.truncated", property, originalValue, truncatedValue);

        if (!warnings.contains(msg)) {
            warnings.add(msg);
        }
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("klausimportparticipantswizard.name");
    }

    @Override
    public final String getHelpText() {
        return getName();
    }

    @Override
    public final ImportData5 createModel() {

        final ImportData model = new ImportData();
        // The steps are rebuilt on each call and need the field lists, so those are built first.
        model.importer = createImporter();

        final List others = buildFieldList();
        model.participants = createNameFields();
        // Names come first, so the mapping lists first name, last name, then the rest.
        model.participants.addAll(others);

        fileStep = new FileSelectionStep(createNameFields(), others);
        mappingStep = new ColumnMappingStep(model.participants);

        return model;
    }

}
