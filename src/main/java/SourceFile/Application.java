/*
 * Defines the main window for an open exam file and a large set of static helpers that the rest of
 * the program uses to read and change the open exam. The helpers cover participants (Course2
 * objects) and their permutations, the exam catalog and the optional id-number catalog under
 * option set 1, the sheet-look and question-mode settings, grading schemas, perspective locks, and
 * the export that runs when the file's directory changes. The static helpers read the current
 * evaluation and subject from AppContext, so they always act on whichever exam is open. The
 * constructor stores the newest window in the static ownerWindow, and the reset and refresh
 * helpers go through that field. Grading schemas come from application preferences and an
 * evaluation property and are cached in static fields. Every helper that reaches getExamDefinition
 * throws IllegalStateException unless the distribution type is SurveyProduct.KLAUS.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.MacApplication;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.gui.Main;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class Application extends AbstractFileDbWindow {
    /**
     * These three texts are looked up once, when the class loads, so they stay in the locale that
     * was active at that time.
     */
    public static final String samplePersonSurname = Messages.getDefaultMessage("klausurview.solutionsampleaction.de.samplepersonsurname");
    public static final String samplePersonForename = Messages.getDefaultMessage("klausurview.solutionsampleaction.de.samplepersonforename");
    public static final String placeholderText = Messages.getDefaultMessage("klausurview.solutionsampleaction.de.placeholder");
    static final Logger log = Logger.getLogger(Application.class);
    public static final Comparator gradeComparator = new GrsLabelComparator();
    public static final CellRenderer defaultFactory = new GrsToStringConverter();
    /**
     * Created on the first failed question check in validateQuestionsAndGrades and reused for
     * every later failure.
     */
    private static NoPrinterDialog noQuestionsAction;
    /**
     * Static unlock state shared by every perspective and function lock. Once a valid password is
     * entered, all later unlock requests pass without a dialog until relock() clears it.
     */
    private static boolean lockOverridden;
    /**
     * The main panel built by createMainPanel. getMainView returns this same instance.
     */
    private BasePluginPanel documentFactory;
    /**
     * Assigned in createMenus and dereferenced in onPerspectiveChanged, so the menus must be built
     * before any perspective change is reported.
     */
    private ActionMenuItem currentViewItem;
    /**
     * Both view lists are built on the first call to their getters and then returned as the same
     * Vector each time, so a caller that changes them changes the window's lists.
     */
    private Vector mainViews;
    private Vector secondaryViews;
    /**
     * The special perspectives. The list stays empty until getSubordinatePerspectives first runs
     * and adds the alternate recognizer tab to it.
     */
    private Vector panels = new Vector();

    /**
     * Formatted with the display names of the variables "mark" and "corr", in that order, as the
     * message arguments.
     */
    public static final String fillOutHintKey = Messages.getDefaultMessage("klaus.de.fillout", new Object[]{Messages.getVariableDisplayName("mark"), Messages.getVariableDisplayName("corr"),});
    public static final String personalResultIntroKey = Messages.getDefaultMessage("klaus.de.personal.result.intro");
    @NonNls
    public static final String countInfoKey = Messages.getDefaultMessage("klaus.de.count.info", new Object[]{Messages.getVariableDisplayName("true"),});
    @NonNls
    public static final String questionnaireFileNameKey = Messages.getDefaultMessage("printexam.de.questionnaire.filename");
    @NonNls
    public static final String answerSheetFileNameKey = Messages.getDefaultMessage("printexam.de.answersheet.filename");
    @NonNls
    public static final String participantForenameKey = Messages.getVariableDisplayName("participantForeName");
    @NonNls
    public static final String participantLastNameKey = Messages.getVariableDisplayName("participantLastName");
    @NonNls
    public static final String participantNameKey = Messages.getVariableDisplayName("participantName");
    @NonNls
    public static final String participantIdNumberKey = Messages.getVariableDisplayName("participantIdNumber");
    /**
     * The next three constants are aliases that hold the same strings as the id-number, forename
     * and name keys above.
     */
    @NonNls
    public static final String participantIdKey = participantIdNumberKey;
    @NonNls
    public static final String participantFirstNameKey = participantForenameKey;
    @NonNls
    public static final String participantNameKey2 = participantNameKey;
    @NonNls
    public static final String participantEmailKey = Messages.getVariableDisplayName("participantEmail");
    @NonNls
    public static final String participantAliasKey = Messages.getVariableDisplayName("participantAlias");
    @NonNls
    public static final String examIdKey = Messages.getVariableDisplayName("examid");
    @NonNls
    public static final String examTitleKey = Messages.getVariableDisplayName("examtitle");
    @NonNls
    public static final String permutationKey = Messages.getVariableDisplayName("permutation");
    /**
     * Evaluated once at class load: wraps either the exam-id display name or the exam-title
     * display name in "$$" markers, depending on KlausMain.usesExamId() at that moment. A later
     * change of that setting is not reflected here.
     */
    @NonNls
    public static final String examVariableMarker = KlausMain.usesExamId() ? ("$$"+ examIdKey +"$$") : ("$$"+ examTitleKey +"$$");
    /**
     * One shared, mutable schema whose keys are rewritten by applyGradingSchema and by the rebuild
     * at the end of loadStoredGradingSchema. Every caller that holds it sees those changes.
     */
    private static final GradingSchema absoluteGradingSchema = new GradingSchema(Messages.getDefaultMessage("klausgrades.absolutevalues"), GradingType.NORMAL, true, true);
    private static DialogHelper defaultDialogHelper;

    /**
     * Lazily filled caches: the built-in list is unmodifiable once loaded, while the custom list
     * is the live list that saveCustomGradingSchemas writes back. activeGradingSchemaName holds
     * the CSV form that setActiveGradingSchema compares against to skip redundant writes.
     */
    private static List builtinGradingSchemas;
    private static GradingType gradingScale;
    private static List customGradingSchemas;
    private static GradingSchema activeGradingSchema;
    private static String activeGradingSchemaName;
    private static GradingSchema defaultGradingSchema;

    /**
     * True only when the distribution check passes, the sheet look is FIXED, generic question mode
     * is on and the exam's permutations are configured. The distribution check comes first, so the
     * property and catalog lookups are skipped outside that distribution.
     */
    public static boolean isGenericFixedExamReady() {
        if (!Initializer.isKlausDistribution()) {
            return false;
        }
        QuestionCatalog2 catalog;
        return getLookMode() == AnswerSheetType.FIXED && isGenericQuestionMode() && (catalog = getExamDefinition()).permutations.isConfigured();
    }

    /**
     * Mirror of isGenericFixedExamReady with generic question mode required to be off, so at most
     * one of the two can be true at a time.
     */
    public static boolean isNonGenericFixedExamReady() {
        if (!Initializer.isKlausDistribution()) {
            return false;
        }
        QuestionCatalog2 catalog;
        return getLookMode() == AnswerSheetType.FIXED && !isGenericQuestionMode() && (catalog = getExamDefinition()).permutations.isConfigured();
    }

    /**
     * Builds "Name, Forename (extra)" from the course's person, where extra is the KVV id
     * (advanced licence only) and the title, joined by ", ". For example, name N, forename F and
     * title T give "N, F (T)". A null course yields "", but the course's person must be non-null.
     */
    public static String formatParticipantName(Course2 course) {
        if (course == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Person pers = course.getLecturer();

        String foreName = pers.getFirstName();

        if (!Stuff.isEmpty(pers.getName14(), true)) {
            sb.append(pers.getName14());
        }

        if (!Stuff.isEmpty(foreName, true)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(foreName);
        }

        // When neither name part is present, extra stands alone without parentheses: for example,
        // only title T yields "T".
        StringBuilder extra = new StringBuilder();

        if (KlausMain.isAdvancedLicence() && !Stuff.isEmpty(course.getKvvId(), true)) {
            extra.append(course.getKvvId());
        }

        if (!Stuff.isEmpty(pers.getTitle(), true)) {
            if (extra.length() > 0) {
                extra.append(", ");
            }

            extra.append(pers.getTitle());
        }

        if (extra.length() > 0) {
            if (sb.length() > 0) {
                sb.append(" (");
                sb.append(extra);
                sb.append(")");
            } else {
                sb.append(extra);
            }
        }

        // trim() removes surrounding blanks, for example from name parts that themselves start or
        // end with spaces.
        return sb.toString().trim();
    }

    /**
     * Plain static flags with setters that accept any value without checks. They are shared by
     * every window.
     */
    private static boolean pendingFlag;
    static boolean secondaryFlag;
    static PdfCompositionType examContext;

    /**
     * Creates a Klaus document.
     */
    public Application(User usr, File loadFile, File fileOnDisk, Boolean isParticipantImport) {
        // The superclass takes the arguments in a different order from this constructor: the disk
        // file first, then the load file, then the user.
        super(fileOnDisk, loadFile, usr, isParticipantImport);
        // ownerWindow is set only after super returns, so during the superclass constructor the
        // static helpers still see the previous window or null. The newest window replaces any
        // earlier one.
        ownerWindow = this;
    }

    public static boolean getPendingFlag() {
        return pendingFlag;
    }

    public static void setPendingFlag(boolean pendingFlag) {
        Application.pendingFlag = pendingFlag;
    }

    public static void setSecondaryFlag(boolean secondaryFlag) {
        Application.secondaryFlag = secondaryFlag;
    }

    public static void setExamContext(PdfCompositionType examContext) {
        Application.examContext = examContext;
    }

    /**
     * In generic question mode, anonymous participants are dropped, and when no questionnaire
     * exists at all, every participant is dropped. Outside that mode, the full list is returned.
     * The removal uses Iterator.remove on the list that Course2.findAll returned, so that list
     * must support removal.
     */
    public static List<Course2> getFilteredParticipants() {
        List participants = Course2.findAll(getDocumentRoot());

        if (isGenericQuestionMode()) {
            boolean allPersonalized = !Questionnaire.hasQuestionnaires();
            Iterator participantIter = participants.iterator();
            while (participantIter.hasNext()) {
                Course2 course = (Course2) participantIter.next();
                if (allPersonalized || course.info.isAnonymous()) {
                    participantIter.remove();
                }
            }
        }

        return participants;
    }

    /**
     * Returns null unless generic question mode is on and questionnaires exist. Otherwise it
     * returns the default-language permutation of the first anonymous course in findAll order, or
     * null when none is anonymous.
     */
    public static Integer getFirstFlaggedPermutation() {
        if (!isGenericQuestionMode() || !Questionnaire.hasQuestionnaires()) {
            return null;
        }
        for (Course2 course : (List<Course2>) Course2.findAll(getDocumentRoot())) {
            if (course.info.isAnonymous()) {
                return course.getPermutation(Language.getDefaultLanguage());
            }
        }
        return null;
    }

    public static String getPermutationDisplayText(Course2 course) {
        // A missing or unparsable permutation attribute falls back to permutation 0, so every
        // course gets a name.
        Integer permutation = parsePermutationNumber(course);
        if (permutation == null) {
            permutation = 0;
        }
        return getExamDefinition().getPermutationName(permutation);
    }

    /**
     * Reads the permutation attribute as a number. A blank value gives null silently, while a
     * non-numeric value such as "x" is logged and also gives null; "3" gives 3.
     */
    public static Integer parsePermutationNumber(Course2 course) {
        String perm = course.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
        if (Stuff.isEmpty(perm, true)) {
            return null;
        }
        Integer permNumber = null;
        try {
            permNumber = Integer.parseInt(perm);
        } catch (NumberFormatException e) {
            log.error("Can't parse permutation String", e);
        }
        return permNumber;
    }

    public static void releaseParticipants(List participants) {
        releaseParticipants(participants, true);
    }

    /**
     * Deletes each participant together with the person returned by getLecturer. A null or empty
     * list does nothing. When clearYourPants is true, the caller's list is emptied as well, so it
     * no longer holds deleted objects.
     */
    public static void releaseParticipants(List participants, boolean clearYourPants) {
        // Delete all participant data first
        if (participants != null && !participants.isEmpty()) {
            for (Object participant1 : participants) {
                Course2 participant = (Course2) participant1;
                // The person is fetched before participant.delete() so that it can still be
                // reached and deleted afterwards.
                Person person = participant.getLecturer();
                participant.delete();
                person.delete();
            }
            if (clearYourPants) {
                participants.clear();
            }
        }
    }

    /**
     * Stops at the first course with at least one answer, so an exam without participants yields
     * false.
     */
    public static boolean hasAnyAnswers() {
        boolean hasAnswers = false;
        for (Course2 course : (List<Course2>) Course2.findAll(getDocumentRoot())) {
            if (course.answers.count() > 0) {
                hasAnswers = true;
                break;
            }
        }
        return hasAnswers;
    }

    /**
     * Returns only the participants that have at least one answer. Those without answers are taken
     * out of the list that findAll returned rather than deleted with delete().
     */
    public static List removeParticipantsWithoutAnswers() {
        List allParticipants = Course2.findAll(getDocumentRoot());

        Iterator participantIter = allParticipants.iterator();
        while (participantIter.hasNext()) {
            Course2 course = (Course2) participantIter.next();
            if (course.answers.count() == 0) {
                participantIter.remove();
            }
        }

        return allParticipants;
    }

    /**
     * Collects the non-anonymous participants in findAll order into a fresh Vector.
     * getUnanonymizedParticipantVector below returns the same selection as a Vector type.
     */
    public static List getUnanonymizedParticipants() {
        Vector participants = new Vector();

        for (Object o : Course2.findAll(getDocumentRoot())) {
            Course2 course = (Course2) o;
            if (!course.info.isAnonymous()) {
                participants.add(course);
            }
        }
        return participants;
    }

    /**
     * Formats one label per participant with a SimpleNameFormat built from header, in list order,
     * and substitutes a running questionnaire id into each label.
     */
    public static List buildParticipantLabels(String header, List particpantList) {
        List result = new ArrayList();

        SimpleNameFormat snf = new SimpleNameFormat(header);

        QuestionCatalog2 catalog = getExamDefinition();
        // When the catalog has permutations, each participant's formatIndex is its stored
        // permutation number. A participant with no stored number, or an unparsable one, gets the
        // next index in rotation: with 3 permutations, such participants get 0, 1, 2, 0 and so on,
        // and participants with stored numbers do not advance the rotation.
        int possibleValues = catalog.permutations.getCount();
        int permutationIndex = 0;
        // The counter starts at countAll() + 1 and is pre-incremented before use. For example,
        // with 5 existing questionnaires the first label gets id 7, the next 8.
        int counter = Questionnaire.countAll() + 1;

        for (Object aParticipantList : particpantList) {
            Course2 participant = (Course2) aParticipantList;
            // With zero permutations, formatIndex is never set here and keeps whatever value
            // SimpleNameFormat starts with.
            if (possibleValues > 0) {
                String perm = participant.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
                boolean assigned = false;
                if (!Stuff.isEmpty(perm, true)) {
                    try {
                        snf.formatIndex = Integer.parseInt(perm);
                        assigned = true;
                    } catch (NumberFormatException ne) {
                        // fall back to assigning the permutations in turn
                    }
                }
                if (!assigned) {
                    snf.formatIndex = permutationIndex;
                    permutationIndex = (permutationIndex + 1) % possibleValues;
                }
            }
            String name = snf.format(participant, participant.getLecturer());

            name = AddressFormatter.replaceQuestionnaireId(name, String.valueOf(++counter));

            result.add(name);
        }

        return result;
    }

    /**
     * Returns null to abort printing, TRUE when the participant set needs nothing more, and FALSE
     * when sheets already exist or some participants are anonymous. It may open an input dialog,
     * create participants or prepare a generic exam along the way.
     */
    public static Boolean askPrintCount() {
        int participants = Course2.findAll(getDocumentRoot()).size();
        Boolean finished = Boolean.TRUE;
        // hasTwoOptionSets means the id-number catalog is part of the exam, so anonymous sheets
        // can be printed and identified later by their id number.
        if (hasTwoOptionSets()) {
            if (!isGenericQuestionMode()) {
                // Only when every participant is anonymous is the user asked how many sheets to
                // create. With no participants the "print" wording is used; otherwise the
                // "reprint" wording is used and the result becomes FALSE.
                if (getUnanonymizedParticipantVector().isEmpty()) {
                    String question;
                    if (participants == 0) {
                        question = Messages.getDefaultMessage("klausanonparticipants.qu.print.how.many");
                    } else {
                        question = Messages.getDefaultMessage("klausanonparticipants.qu.reprint.how.many");
                        finished = Boolean.FALSE;
                    }
                    String number = JOptionPane.showInputDialog(AppFrames.getMainFrame(), question, "10");
                    // An input that Stuff.toInt turns into 0 aborts with null.
                    int toCreate = Stuff.toInt(number);
                    if (toCreate == 0) {
                        return null;
                    } else {
                        // The task receives the total target count, not the increment: for
                        // example, 4 existing participants plus an input of 10 gives 14.
                        new CreateParticipantsTask(participants + toCreate).execute();
                    }
                }
            } else {
                GenericExamPreparer.prepare();
            }

        } else {
            // Without the id-number catalog, printing needs at least one participant and at least
            // one non-anonymous participant. A mix of anonymous and named participants still
            // prints but returns FALSE.
            if (participants == 0) {
                UiFactory.showErrorMessage(Messages.getDefaultMessage("printexam.er.no.printing.need.participants"));
                return null;
            } else if (getUnanonymizedParticipantVector().isEmpty()) {
                UiFactory.showErrorMessage(Messages.getDefaultMessage("printexam.er.no.printing.need.more.participants"));
                return null;
            } else if (participants != getUnanonymizedParticipantVector().size()) {
                finished = Boolean.FALSE;
            }
        }
        return finished;
    }

    /**
     * Rebuilds the list from findAll on every call, so askPrintCount may load the participants up
     * to three times.
     */
    public static Vector getUnanonymizedParticipantVector() {
        Vector participants = new Vector();

        for (Object o : Course2.findAll(getDocumentRoot())) {
            Course2 course = (Course2) o;
            if (!course.info.isAnonymous()) {
                participants.add(course);
            }
        }
        return participants;
    }

    /**
     * Validates the given id number. If it is ok, the method returns null, if it
     * has an invalid format or does not comply with the id number constraints,
     * the method returns an error string.
     *
     * @param idNumber the id number to validate
     * @return null if the id number is okay, an error string otherwise
     */
    public static String validateIdNumber(String idNumber) {
        // A blank id is accepted as valid, and any non-digit character rejects it. The length
        // limits apply only when the id-number catalog is part of the exam.
        if (Stuff.isBlank(idNumber)) {
            return null;
        }

        if (!idNumber.matches("^\\d+$")) {
            return Messages.getDefaultMessage("klausimportparticipantswizard.er.idnumber.invalid", new Object[]{idNumber});
        }

        if (!hasTwoOptionSets()) {
            return null;
        }

        // The bounds come from the id-number question's min and max values. For example, with min
        // 6 and max 8, "12345" is rejected and "1234567" passes.
        int minLength = getFirstQuestionAnswer(0).getMinValue();
        int maxLength = getFirstQuestionAnswer(0).getMaxValue();
        if (idNumber.length() < minLength || idNumber.length() > maxLength) {
            return Messages.getDefaultMessage("reco.er.wrong.matrikel", minLength, maxLength);
        }

        return null;
    }

    /**
     * Returns whether an ILIAS-style PDF form is loaded.
     *
     * @return true if an ILIAS-style is loaded, false otherwise
     */
    public static boolean isIliasImportAvailable() {
        // The decision rests only on the first participant in findAll order: it must be anonymous
        // and have the PDF-form questionnaire type in the default language, and the feature must
        // be enabled.
        if (!Initializer.isFeatureEnabled(Feature.KLAUS_ILIAS_IMPORT)) {
            return false;
        }

        List list = Course2.findAll(getDocumentRoot());
        if (list != null && list.size() > 0) {
            if (((Course2) list.get(0)).info.isAnonymous()) {
                if (((Course2) list.get(0)).getQuestionnaireType(Language.getDefaultLanguage()) == QuestionnaireType.TYPE_PDFFORM) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected final void loadData() {
        super.loadData();

        Evaluation eval = getEvaluation();
        // A participants file named in the evaluation is imported after loading. It is resolved
        // relative to the directory of defaultFile and read as UTF-8.
        String importFile = eval.getAttribute(ProjectSettingKey.PARTICIPANTS_FILE);
        if (!Stuff.isBlank(importFile)) {
            ParticipantImporter importer = new ParticipantImporter();
            importer.encoding = Encoding.UTF_8;
            importer.setFile(new File(defaultFile.getParent(), importFile));
            importer.setQuickRead(false);
            // The finished listener resets the window once the import ends, and errors go to the
            // window's error log handler.
            importer.setFinishedListener(new ResetRunnable(this));
            importer.setErrorListener(new ErrorLogHandler(this));
            ActionRunner.queueAction(importer);

            // The setting is cleared right after the import is queued, so later loads do not queue
            // the same file again.
            getEvaluation().setParticipantsFile("");
        }

        ScoringRecord.synchronizeCustomRules();
    }

    @Override
    public final DeferredPanel createMainDeferredPanel() {
        // Read-only sessions get panels without the status and state details that writable
        // sessions show.
        if (!AppContext.isWriteAllowed()) {
            return new StatusPanelWithoutLabels();
        } else {
            return new KlausStatusPanel();
        }
    }

    @Override
    public final DeferredPanel createSecondDeferredPanel() {
        if (!AppContext.isWriteAllowed()) {
            return new EmptyValueFormatter();
        } else {
            return new StatePanel();
        }
    }

    @Override
    protected final void addExtraMenus(JMenu fileMenu) {
        // The lock-functions entry needs the advanced licence outside demo mode, and the test
        // helpers need test or expert mode. The exam-parameter import is always added, wrapped in
        // a ClearAndRunAction.
        if (KlausMain.isAdvancedLicence() && !Initializer.isDemoMode()) {
            ActionMenuItem mi = new ActionMenuItem(LockFunctionsDialog.title, new LockFunctionsDialog());
            fileMenu.add(mi);
        }

        if (isCheatsAvailable()) {
            fileMenu.add(new ActionMenuItem(Messages.getDefaultMessage("klausmain.mi.cheats"), new CheatDialog()));
        }

        ExamParamsImportPage importPage = new ExamParamsImportPage();
        ClearAndRunAction runPage = new ClearAndRunAction(this, importPage);

        fileMenu.add(new ActionMenuItem(Messages.getDefaultMessage("examparams.import.ti"), runPage));
    }

    @Override
    protected final void createMenus() {
        JMenu fileMenu = createFileMenu();
        JMenu helpMenu = UiFactory.createMenu(Messages.getDefaultMessage("klausmain.mt.help"));
        JMenu extra = null;

        KlausAboutDialog about = new KlausAboutDialog();

        // On macOS the about dialog is registered with the system application menu instead of
        // appearing in the help menu.
        if (!AppPaths.isMac()) {
            helpMenu.add(new ActionMenuItem(Messages.getDefaultMessage("klausmain.mi.about"), about));
        } else {
            MacApplication.initAbout(about);
        }

        // The handbook of the edition (getManualFile), opened with F1; no entry without one.
        final ActionMenuItem handbook = createManualMenuItem();
        if (handbook != null) {
            helpMenu.add(handbook);
        }

        // The current-view help entry is created before the perspectives exist and is enabled or
        // disabled later by onPerspectiveChanged.
        currentViewItem = new ActionMenuItem(Messages.getDefaultMessage("klausmain.mi.current.view"), new ShowCurrentPerspectiveHelpListener(this));

        helpMenu.add(new ActionMenuItem(Messages.getDefaultMessage("klaus.mi.register"), new LicenceDialog()));

        helpMenu.add(new ActionMenuItem(Messages.getDefaultMessage("klausmain.mi.check.for.update"), createUpdateCheck()));

        // getUpdateCheckMenu builds a new check box on each call, and the instance added to the
        // menu is the one from the second call.
        if (getUpdateCheckMenu() != null) {
            helpMenu.add(getUpdateCheckMenu());
        }

        helpMenu.add(new JSeparator(JSeparator.HORIZONTAL));

        helpMenu.add(currentViewItem);

        JMenu expertMenu = createExpertMenu();

        // Menus appear in this order: file, expert, the optional perspectives menu (expert mode
        // only), then help.
        menuBar = new JMenuBar();
        menuBar.setBorderPainted(false);
        menuBar.add(fileMenu);
        menuBar.add(expertMenu);

        if (isExpertAvailable()) {
            extra = createOptionalMenu();
            menuBar.add(extra);
        }

        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // Keyboard mnemonics are set only outside macOS, where menus are driven by the system menu
        // bar.
        if (!AppPaths.isMac()) {
            fileMenu.setMnemonic(KeyEvent.VK_D);
            helpMenu.setMnemonic(KeyEvent.VK_H);
            expertMenu.setMnemonic(KeyEvent.VK_P);

            if (extra != null) {
                extra.setMnemonic(KeyEvent.VK_E);
            }
        }
    }

    /**
     * Returns a handbook from the handbook directory: the second one in sorted
     * order for the extended edition if there is more than one, the first one
     * otherwise.
     *
     * @return the handbook file, or null if there is none
     */
    @Override
    protected final File getManualFile() {
        // Lists the files that Bounds.HANDBOOKS accepts in the "handbuch" directory under the
        // install directory.
        File d = new File(Stuff.getInstallDir(), "handbuch");
        File[] files = d.listFiles(Bounds.HANDBOOKS);

        // listFiles returns null when the directory is missing or unreadable, and an empty array
        // when nothing matches; both cases give null.
        if (files == null) {
            return null;
        }

        List list = Arrays.asList(files);
        // Files sort by path name. With two handbooks A and B and the advanced licence, B is
        // returned; otherwise A.
        Collections.sort(list);

        if (list.isEmpty()) {
            return null;
        }

        File f;
        if (list.size() > 1 && KlausMain.isAdvancedLicence()) {
            f = (File) list.get(1);
        } else {
            f = (File) list.get(0);
        }

        return f;
    }

    @Override
    public final boolean writeAllowed() {
        // Writing is allowed exactly when isSavePossible is true.
        if (!isSavePossible()) {
            return false;
        }

        return true;
    }

    public static CourseType getExamOptionSet() {
        // Option set 1 holds the exam's catalogs. updateExamStructure and hasTwoOptionSets load
        // the same id.
        return CourseType.loadFromDB2(Integer.valueOf(1));
    }

    public static Category getKlausSettings() {
        // Returns the settings category of the current evaluation, creating it when it is missing,
        // so callers never need to handle a null from findByName.
        Category klausSettings = Category.findByName("Klaus", AppContext.getCurrentEvaluation());

        if (klausSettings == null) {
            Category2 oSet = new Category2("Klaus", AppContext.getCurrentEvaluation(), 0);
            klausSettings = Category.create(oSet);
        }

        return klausSettings;
    }

    /**
     * Returns the primary views, created on first call.
     *
     * @return Returns the primaryViews.
     */
    @Override
    public final Vector getMainPerspectives() {
        // The perspectives are added in this order: exam, grades (Theme), participants, print.
        // That order is the order of the list.
        if (mainViews == null) {
            mainViews = new Vector();

            mainViews.add(new ExamPerspective());
            mainViews.add(new Theme());
            mainViews.add(new ParticipantStrategies());
            mainViews.add(new PrintExamPanel());

        }

        return mainViews;
    }

    /**
     * Returns the secondary views, created on first call.
     *
     * @return Returns the secondaryViews.
     */
    @Override
    public final Vector getSubordinatePerspectives() {
        if (secondaryViews == null) {
            RecognizerTab recog = new RecognizerTab();
            AlternateRecognizerTab recog2 = new AlternateRecognizerTab();
            // The alternate recognizer is linked as the child of the main recognizer tab and
            // registered among the special perspectives, which get their only entry here.
            recog.child = recog2;
            panels.add(recog2);
            secondaryViews = new Vector();
            secondaryViews.add(recog);
            secondaryViews.add(new ResultsTableTab());
            secondaryViews.add(new ResultsTab());
            secondaryViews.add(new KlausExportPanel());
        }

        return secondaryViews;
    }

    @Override
    public final Vector getSpecialPerspectives() {
        return panels;
    }

    @Override
    protected final BasePluginPanel createMainPanel() {
        // Built once and reused; getMainView returns the same panel.
        if (documentFactory == null) {
            documentFactory = new MainScreenPanel(this);
        }

        return documentFactory;
    }

    @Override
    public final WindowPlacement createWindowPlacement() {
        return WindowPlacement.BOTTOM;
    }

    static public QuestionCatalog2 getExamDefinition() {
        // Every helper that reaches the exam catalog, directly or indirectly, throws
        // IllegalStateException outside that distribution type.
        if (Initializer.getDistributionType() != SurveyProduct.KLAUS)
            throw new IllegalStateException("This method can only be called by Klaus");

        return SingleCatalogDesigner.getDefaultCatalogType();
    }

    static public String getPermutationNameOrNone(Course2 course) {
        // A blank attribute gives the "none" text. A non-numeric one makes Integer.parseInt throw
        // NumberFormatException, unlike parsePermutationNumber, which logs and returns null.
        String perm = course.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
        if (Stuff.isEmpty(perm, true))
            return Messages.getDefaultMessage("klaus.de.permu.name.none");
        return getExamDefinition().getPermutationName(Integer.parseInt(perm));
    }

    static public boolean hasPermutation(Course2 course) {
        // True when the permutation attribute is non-blank, whether or not it parses as a number.
        String perm = course.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
        if (Stuff.isEmpty(perm, true))
            return false;
        return true;
    }

    public static boolean canUserChangeExam() {
        // Read from the current evaluation, not from the settings subject.
        EvalProperty lookup = EvalProperty.get("user.can.change.exam", getDocumentRoot());

        return lookup.isEnabled();
    }

    public static boolean isGradingChangeable() {
        // Both the grading and results flags are false in read-only sessions. The results flag is
        // parsed with Boolean.parseBoolean, so only "true" (in any case) enables it.
        if (!AppContext.isWriteAllowed()) {
            return false;
        } else {
            EvalProperty lookup = EvalProperty.get("exam_grading_changeable", getDocumentRoot());
            return lookup.isEnabled();
        }
    }

    public static boolean areResultsAvailable() {
        if (!AppContext.isWriteAllowed()) {
            return false;
        } else {
            EvalProperty lookup = EvalProperty.get("exam_results_available", getDocumentRoot());
            return Boolean.parseBoolean(lookup.getValue());
        }
    }

    public static boolean isGenericQuestionMode() {
        // A missing property means off. An existing value counts as on only when parseBoolean
        // accepts it as "true".
        if (!DefaultProperty.exists("klaus.use.generic.quest", getSettingsRoot())) {
            return false;
        }
        return Boolean.parseBoolean(DefaultProperty.get("klaus.use.generic.quest", getSettingsRoot()).getValue());
    }

    public static void setGenericQuestionMode(boolean useGenericQuestionMode) {
        DefaultProperty config = DefaultProperty.get("klaus.use.generic.quest", getSettingsRoot());

        config.setValue(Boolean.toString(useGenericQuestionMode));

        // The new mode is saved immediately, not with the exam file's next save.
        config.save();
    }

    public static AnswerSheetType getLookMode() {
        DefaultProperty config = DefaultProperty.get("klaus.look", getSettingsRoot());
        // There is no existence check: the property must hold a decimal code, or parseInt throws
        // NumberFormatException.
        return AnswerSheetType.fromCode(Integer.parseInt(config.getValue()));
    }

    public static void setLookMode(AnswerSheetType mode) {
        // Ignored silently once any questionnaire exists, so the look of printed sheets cannot
        // change afterwards.
        if (Questionnaire.hasQuestionnaires()) {
            return;
        }

        DefaultProperty config = DefaultProperty.get("klaus.look", getSettingsRoot());

        // Stored as the decimal code that getLookMode parses back through
        // AnswerSheetType.fromCode.
        config.setValue("" + mode.value);
        config.save();
    }

    /**
     * Creates the id number instruction catalog if the evaluation has none yet
     * and returns it.
     */
    static public QuestionCatalog2 createIdNumberInstructions() {
        // The creation step runs only when the evaluation has exactly one catalog. With any other
        // count, nothing is created and catalog id 2 is loaded as it is.
        Evaluation evaluation = Evaluation.getCurrent();

        // The instructions are created once, beside the exam catalog (id 1), so they get id 2; they
        // are stored archived, so the exam designer sees only the exam. Id 2 is returned.
        if (evaluation.getCatalogsExtended(false).size() == 1) {
            QuestionBlock qb = QuestionBlock.findByData(new QuestionBlockData());

            Question3.createNumber(Messages.getDefaultMessage("klaus.de.instruction.mark.idno"), 0, qb, 0, false, false, 0, 7);

            String name = Messages.getDefaultMessage("klaus.de.idno.title");
            QuestionData2 data = new QuestionData2(name, Language.getDefaultLanguage(), evaluation, name, "", qb, 0, null);
            data.archived = true;
            QuestionCatalog2.fromData(data);
        }
        // Loaded on every call, so getFirstQuestionAnswer and validateIdNumber pay one load per
        // call.
        return QuestionCatalog2.loadById(2);
    }

    public static void updateExamStructure(boolean needsAnUpdate) {
        // Replaces the catalogs of option set 1 with either [id-number instructions, exam] or
        // [exam] alone. hasTwoOptionSets later reads this size back.
        CourseType set = CourseType.loadFromDB2(Integer.valueOf(1));

        ArrayList subItems = new ArrayList(2);

        if (needsAnUpdate)
            subItems.add(createIdNumberInstructions());
        subItems.add(getExamDefinition());

        set.setSubItems(subItems);

        set.save();
    }

    public static Question3 getFirstQuestionAnswer(int answer) {
        // The argument is not used: the result is the question of the first element in the top
        // block of the id-number catalog. That catalog is created first if needed.
        QuestionBlock qb = createIdNumberInstructions().getTopBlock();
        ChildElement ce = qb.items.getElements().get(0);

        return ce.question;
    }

    public static boolean hasTwoOptionSets() {
        CourseType set = CourseType.loadFromDB2(Integer.valueOf(1));

        // Exactly two catalogs under option set 1 means the id-number instructions were added by
        // updateExamStructure(true).
        return set.getSubItems().size() == 2;
    }

    public static void resetExam() {
        // Disposes the cached exam catalog and then rebuilds the window's views. ownerWindow must
        // already be set by a constructed window.
        getExamDefinition().dispose();
        ownerWindow.resetUserInterface();
    }

    @Override
    protected final String getResetLabel() {
        return Messages.getDefaultMessage("klaus.in.reset.user.interface");
    }

    public static boolean tryResetExam() {
        // Without a window there is nothing to reset, so the call reports success without
        // disposing anything.
        if (ownerWindow == null || ownerWindow.documentHolder == null)
            return true;
        // The reset is refused with an error message while the current view cannot be left.
        if (!ownerWindow.documentHolder.canReset()) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("klausapplication.er.cannot.reset.exam"));
            return false;
        }
        // When the current view has pending work, that task is queued and resets when it finishes;
        // otherwise the reset happens immediately. In both cases true is returned, even though a
        // queued reset has not happened yet.
        BackgroundTask pt = ownerWindow.documentHolder.createResetTask();
        if (pt == null)
            ownerWindow.documentHolder.resetNow();
        else
            ActionRunner.queueAction(pt);
        return true;
    }

    public static void refreshExam() {
        // The catalog is disposed even when no window exists; only the view refresh needs one.
        getExamDefinition().dispose();
        if (ownerWindow == null || ownerWindow.documentHolder == null)
            return;
        ownerWindow.documentHolder.refresh();
    }

    public static synchronized String validateQuestionsAndGrades() {
        // The first failing check wins: missing questions, then invalid grades. On failure, the
        // matching dialog has already been run, and the returned marker string tells the caller to
        // stop without showing another error. null means everything is valid.
        String error = checkHasQuestions();
        if (error != null) {
            // The no-questions dialog is built once and reused, while the grade dialog is rebuilt
            // each time because its text includes the specific error.
            if (noQuestionsAction == null) {
                noQuestionsAction = new NoPrinterDialog(Messages.getDefaultMessage("klaus.er.ti.no.questions"), Messages.getDefaultMessage("klaus.er.no.questions"), ExamPerspective.class);
            }

            ActionRunner.execute(noQuestionsAction);

            return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
        }

        error = Theme.validateGrades();

        if (error != null) {
            StringBuilder msg = new StringBuilder();

            msg.append(error);
            msg.append(" ");
            msg.append(Messages.getDefaultMessage("klaus.er.correct.grade.scale"));

            ActionRunner.execute(new NoPrinterDialog(Messages.getDefaultMessage("klaus.er.ti.correct.grade.scale"), msg.toString(), Theme.class));

            return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
        }

        return null;
    }

    public static String checkHasQuestions() {
        if (!ResultCalculator.hasQuestions()) {
            return Messages.getDefaultMessage("klaus.er.no.questions");
        }

        return null;
    }

    @Override
    public final String getMainPerspectivesTitle() {
        return Messages.getDefaultMessage("klausmain.before.exam");
    }

    @Override
    public final String getSubordinatePerspectivesTitle() {
        return Messages.getDefaultMessage("klausmain.after.exam");
    }

    @Override
    final void onPerspectiveChanged() {
        // The current-view help entry is enabled only while a view is shown.
        currentViewItem.setEnabled(documentHolder.getActiveView() != null);
    }

    public static JButton createFormattingHelpButton(String attention, boolean longVarSet, boolean showInvisibles, List validator) {
        // The second argument given to ParticipantVariablesHtml is always true, whatever
        // longVarSet holds.
        JButton button = UiFactory.createNamedButton(Messages.getDefaultMessage("klausformattinghelp.tt"), new ParticipantVariablesHtml(attention, true, showInvisibles, validator));
        button.setToolTipText(Messages.getDefaultMessage("klausformattinghelp.tt"));
        return button;
    }

    public static JButton createExamFormattingHelpButton() {
        PrintExamInfoHtml help = new PrintExamInfoHtml();

        JButton button = UiFactory.createHelpButton(Messages.getDefaultMessage("klausformattinghelp.tt"), help);
        button.setToolTipText(Messages.getDefaultMessage("klausformattinghelp.tt"));

        return button;
    }

    public static JButton createHelpButton(String attention) {
        ParticipantFieldsHtml help = new ParticipantFieldsHtml(attention);

        JButton button = UiFactory.createNamedButton(Messages.getDefaultMessage("klausformattinghelp.tt"), help);
        button.setToolTipText(Messages.getDefaultMessage("klausformattinghelp.tt"));

        return button;
    }

    @Override
    final ZensusDialog getPreferencesDialog() {
        return new CsvPreferencesPage();
    }

    @Override
    final String getFileExtension() {
        return Messages.getDefaultMessage("klaus.xx.filesuffix");
    }

    @Override
    final boolean isAutoSaveAllowed() {
        // Auto-save is never offered for exam files.
        return false;
    }

    @Override
    final String getDefaultFileName() {
        // The exam title in the default language becomes the suggested file name, and a blank
        // title falls back to the generic name from the messages.
        String defaultFileName = getExamDefinition().getTextIn(Language.getDefaultLanguage());

        if (!Stuff.isBlank(defaultFileName))
            return defaultFileName;
        return Messages.getDefaultMessage("klaus.de.file.name");
    }

    @Override
    final String getDialogTitle() {
        return Messages.getDefaultMessage("klaus.in.saving.file");
    }

    @Override
    final ActionDialog getResetDialog() {
        return new KlausResetDialog();
    }

    @Override
    final FileFilter getFileFilter() {
        return new BackupFileFilter(false);
    }

    @Override
    protected final ThemeProvider createThemeProvider() {
        return new KlausIconTheme();
    }

    @Override
    final String getDownloadUrl() {
        return AppPreferences.getProperty("download.url");
    }

    @Override
    public final int getLastDirKey() {
        return 4;
    }

    @Override
    final String[] getUpdateUrls() {
        return KlausMain.updateUrls();
    }

    @Override
    public final void fileChanged(File newDir) {
        // Only the two licence types the code compares against keep their own base name; every
        // other type writes the generic "klaus" marker.
        String baseFileName = KlausMain.getLicenceType();
        if (!Messages.equalsCollated(baseFileName, "klaus-i") && !Messages.equalsCollated(baseFileName, "klaus-m")) {
            // fall back to the generic base name
            baseFileName = "klaus";
        }

        // write workspace type
        try {
            // An empty marker file is created only when it is missing. Any IOException is ignored,
            // so a failed marker does not stop the exports below.
            File typeFile = new File(newDir, baseFileName + ".type");

            if (!typeFile.exists()) {
                new FileOutputStream(typeFile).close();
            }
        } catch (IOException ignored) {
            // Ignore
        }

        // The questionnaire is exported as XML, carrying the default metadata, which has a single
        // weight-factor entry.
        File questionsFile = new File(newDir, "fragen.xml");
        QuestionnaireXmlExportTask task = new QuestionnaireXmlExportTask();
        task.outputFile = questionsFile;
        QuestionCatalog2 exam = getExamDefinition();
        task.questionnaire = exam;

        HashMap properties = createDefaultMetadata();
        task.extraProperties = properties;

        ActionRunner.executeAction(task);

        // The exam parameters are collected from the current evaluation and written as a
        // properties file, with a nested "metadata" map.
        ExportParamsTask task2 = new ExportParamsTask();
        HashMap params = new ParamCollector().collect(getDocumentRoot());

        task2.values = params;

        // The metadata records the default language's two-letter code and, when a logo exists for
        // the normal questionnaire, the logo file as Base64 plus its MIME type.
        HashMap metaData = new HashMap();
        metaData.put("language", Language.getDefaultLanguage().getTwoLetterCode());
        try {
            LogoData logo = getDocumentRoot().getSetting(QuestionnaireKind2.NORMAL).getFile(Language.getDefaultLanguage());

            if (logo != null) {
                metaData.put("paperlogo", Base64.encodeFile(logo.getFile().getAbsolutePath()));
                metaData.put("paperlogomime", logo.mimeType);
            }
        } catch (IOException ioe) {
            // A logo that cannot be read is reported without interrupting anything, and the
            // parameters are still exported without it.
            ErrorReporter.notifyError("Could not export logo ", ioe, false, task2, ExportParamsTask.class);
        }

        task2.values.put("metadata", metaData);
        task2.file = new File(newDir, "examparams.properties");

        ActionRunner.executeAction(task2);

        // The quality dataset goes to the same directory only when shouldShowTeamInfo holds.
        if (shouldShowTeamInfo()) {
            QualityDatasetExport exportTask = new QualityDatasetExport();
            exportTask.outputDirectory = newDir;
            ActionRunner.executeAction(exportTask);
        }
    }

    public static boolean shouldShowTeamInfo() {
        String generatorTool = CorrectionSettings.generatorTool.getValue(AppContext.getCurrentEvaluation());

        // Both conditions must hold: the generator tool is one of the two names compared here
        // (case-sensitive, with a null value giving false), and the evaluation's id setting is
        // non-blank.
        boolean correctionToolAvailable = "Fred".equals(generatorTool) || "Frida".equals(generatorTool);
        boolean fredIdAvailable = !Stuff.isBlank(CorrectionSettings.fredId.getValue(Application.getDocumentRoot()));

        return correctionToolAvailable && fredIdAvailable;
    }

    /**
     * Returns the shared dialog helper, created on first call.
     *
     * @return the shared dialog helper
     */
    public synchronized static DialogHelper getDefaultDialogHelper() {
        // Created on the first call. The method is synchronized so that concurrent first calls
        // share one instance.
        if (defaultDialogHelper == null) {
            defaultDialogHelper = new DefaultDialogHelper();
        }
        return defaultDialogHelper;
    }

    /**
     * Loads the built-in grading schemas on first call.
     *
     * @return the built-in grading schemas.
     */
    private synchronized static List loadBuiltinGradingSchemas() {
        // Reads builtin.grading.schema.0, .1, and so on, and stops at the first missing entry or
        // at one whose trimmed text has 4 characters or fewer. For example, entries 0 to 2 present
        // and 3 missing give three schemas. Unparsable entries are logged and skipped without
        // ending the loop.
        if (builtinGradingSchemas == null) {
            List list = new ArrayList(6);
            String str;
            int i = 0;
            while ((str = AppPreferences.getProperty("builtin.grading.schema." + i++)) != null && str.trim().length() > 4) {
                try {
                    GradingSchema schema = new GradingSchema(str);
                    schema.fixed = false;
                    list.add(schema);
                } catch (IllegalArgumentException e) {
                    // Illegal Data, only log it
                    log.error("Wrong csv line", e);
                }
            }

            // The empty grading is always part of the list, so the built-in list never ends up
            // empty. After sorting, the list is wrapped as unmodifiable.
            list.add(Theme.EMPTY_GRADING);

            Collections.sort(list);

            builtinGradingSchemas = Collections.unmodifiableList(list);
        }

        return builtinGradingSchemas;
    }

    /**
     * Loads the custom grading schemas on first call.
     *
     * @return the custom grading schemas.
     */
    public synchronized static List loadCustomGradingSchemas() {
        // Reads gradingschema.0, .1, and so on until the first missing key. Unparsable lines are
        // logged and left out, so the next saveCustomGradingSchemas drops them and renumbers the
        // rest.
        if (customGradingSchemas == null) {

            customGradingSchemas = new ArrayList(10);
            String str;
            int i = 0;
            while ((str = AppPreferences.getProperty("gradingschema." + i)) != null) {
                i++;
                try {
                    GradingSchema schema = new GradingSchema(str);
                    customGradingSchemas.add(schema);
                } catch (IllegalArgumentException e) {
                    // Illegal Data, only log it
                    log.error("Wrong csv line", e);
                }
            }

            // Sorted once when loaded. Schemas appended later (as in the import in
            // loadStoredGradingSchema) stay at the end until the next load.
            Collections.sort(customGradingSchemas);
        }

        return customGradingSchemas;
    }

    /**
     * Stores the custom grading schemas in the application settings.
     */
    public static void saveCustomGradingSchemas() {
        // Writes the cached list as gradingschema.0 to n-1, then clears the following keys while
        // they exist. For example, 5 stored entries and a list of 3 write 0 to 2 and clear 3 and
        // 4. The settings are saved once at the end.
        int i = 0;
        for (Object o : loadCustomGradingSchemas()) {
            GradingSchema gs = (GradingSchema) o;
            AppPreferences.setProperty("gradingschema." + i++, gs.toCsv(), false);
        }

        // remove superfluous entries:
        while (AppPreferences.getProperty("gradingschema." + i) != null) {
            AppPreferences.setProperty("gradingschema." + i++, null, false);
        }

        AppPreferences.save();
    }

    public static void setActiveGradingSchema(GradingSchema schema) {
        // The comparison uses the CSV form with the first argument true. When it equals the cached
        // name, nothing is written and the document is not marked modified. A null schema stores a
        // null value.
        String csv = null;
        if (schema != null) {
            csv = schema.toCsv(true, null);
        }

        if (Messages.equalsLocalized(Application.activeGradingSchemaName, csv)) {
            return;
        }

        Application.activeGradingSchemaName = csv;
        Application.activeGradingSchema = schema;

        EvalProperty lookup = EvalProperty.get("examGradingSchema", AppContext.getCurrentEvaluation());
        lookup.setValue(csv);
        lookup.save();

        Main.markDocumentModified();
    }

    public static GradingSchema getActiveGradingSchema() {
        // The default schema is computed first, on every call, even when a stored schema wins, so
        // its search and any exception it throws happen regardless.
        GradingSchema fallback = getDefaultGradingSchema();
        GradingSchema gradingSchema = loadStoredGradingSchema();

        if (gradingSchema != null) {
            return gradingSchema;
        } else {
            return fallback;
        }
    }

    public static GradingSchema getFallbackGradingSchema() {
        return Theme.getActiveSchema();
    }

    /**
     * Resolves the exam's schema from the evaluation property "examGradingSchema", caching the
     * result in the active fields, and rebuilds the absolute schema from the exam catalog when the
     * property yields nothing usable.
     */
    private static GradingSchema loadStoredGradingSchema() {
        if (activeGradingSchema != null) {
            return activeGradingSchema;
        }

        GradingSchema gradingSchema = null;
        EvalProperty lookup = EvalProperty.find("examGradingSchema", AppContext.getCurrentEvaluation());
        // Try to fetch from database
        if (lookup != null && !Stuff.isBlank(lookup.getValue())) {
            try {
                gradingSchema = new GradingSchema(lookup.getValue());

                // A flagged schema holds absolute points. Its keys are copied into the shared
                // absolute schema, which becomes the active one.
                if (gradingSchema.flagged) {
                    applyGradingSchema(gradingSchema);
                    activeGradingSchema = absoluteGradingSchema;
                    activeGradingSchemaName = absoluteGradingSchema.toCsv(true, null);
                    return absoluteGradingSchema;
                } else if (isGradingChangeable()) {
                    // see if we can find a matching one in our repertoire:
                    List availableSchemas = new ArrayList();
                    // Custom schemas are searched before built-in ones, and the first localized
                    // name match decides the outcome.
                    availableSchemas.addAll(Application.loadCustomGradingSchemas());
                    availableSchemas.addAll(loadBuiltinGradingSchemas());

                    for (Object availableSchema1 : availableSchemas) {
                        GradingSchema availableSchema = (GradingSchema) availableSchema1;
                        if (Messages.equalsLocalized(availableSchema.name, gradingSchema.name)) {
                            // A matching name with matching keys adopts the repertoire schema, but
                            // takes the rounding method from the stored copy.
                            if (availableSchema.equalsIgnoringRounding(gradingSchema)) {
                                gradingScale = gradingSchema.roundMethod;
                                activeGradingSchema = availableSchema;
                                activeGradingSchemaName = availableSchema.toCsv();
                                return availableSchema;
                            } else {
                                // A matching name with different keys shows an error and uses the
                                // stored keys through the absolute schema instead.
                                DialogUtils.showError(Messages.getDefaultMessage("klausapplication.er.unknowngradingschema.title"), Stuff.wrap(Messages.getDefaultMessage("klausapplication.er.unknowngradingschema.text"), 50, true));

                                applyGradingSchema(gradingSchema);
                                activeGradingSchema = absoluteGradingSchema;
                                activeGradingSchemaName = absoluteGradingSchema.toCsv();
                                return absoluteGradingSchema;
                            }
                        }
                    }

                    // Ask for importing:
                    int res = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), Messages.getDefaultMessage("klausapplication.qu.importgradingschema", gradingSchema.name), Messages.getDefaultMessage("klausapplication.importgradingschema.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                    // The accepted schema is appended to the cached
                    // custom list and written to the settings right away.
                    if (res == JOptionPane.YES_OPTION) {
                        // Accepting the import adds the stored schema to the cached custom list
                        // and saves it, so it appears in later schema lists. Declining falls
                        // through to the absolute schema below.
                        customGradingSchemas.add(gradingSchema);
                        saveCustomGradingSchemas();
                        activeGradingSchema = gradingSchema;
                        activeGradingSchemaName = gradingSchema.toCsv();
                        return gradingSchema;
                    }

                    applyGradingSchema(gradingSchema);
                    activeGradingSchema = absoluteGradingSchema;
                    activeGradingSchemaName = absoluteGradingSchema.toCsv();
                    return absoluteGradingSchema;
                }
            } catch (IllegalArgumentException e) {
                log.error("", e);
            }
        }

        // No Schema in DB available or not changeable
        // synchronize Klaus with the database
        QuestionCatalog2 exam = getExamDefinition();

        // Reached when the property is missing, blank, unparsable, or not flagged while grading is
        // not changeable. The grade keys are then derived from the exam catalog's entries, one per
        // block.
        int keys = exam.blocks.size();

        if (keys > 0) {
            // At least the best key is present.
            List labels = new ArrayList(keys);
            List<Integer> grades = new ArrayList<Integer>(keys);

            int minPassPoints = Theme.getMinPassPoints();
            int lastLabel = 0;

            for (int i = 0; i < keys; i++) {
                GradeKey entry = exam.getEntry(i);

                labels.add(entry.label);
                // Inside the next condition, pointLimit is raised by one for every entry but the
                // last; the && stops the last entry from being raised. For example, limits 10, 20,
                // 30 with 21 minimum pass points give grades 11, 21, 30, and lastLabel becomes 2,
                // because entry 1 reaches 21 after the increment.
                Integer pointLimit = entry.getPoints();

                // all but the last limit are stored one point higher
                if ((i != keys - 1) && (pointLimit = pointLimit.intValue() + 1).intValue() == minPassPoints) {
                    lastLabel = i + 1;
                }

                grades.add(pointLimit);
            }

            // The rebuilt keys are written back through the catalog save, results are
            // recalculated, and setActiveGradingSchema stores the schema in the evaluation
            // property and caches it.
            absoluteGradingSchema.setKeys(labels, grades, lastLabel);

            exam.save();

            ResultCalculator.recalculate();

            Main.markDocumentModified();

            setActiveGradingSchema(absoluteGradingSchema);
            return absoluteGradingSchema;
        }

        // No grade entries in the catalog means there is no stored schema; getActiveGradingSchema
        // then returns the default one.
        return null;
    }

    /**
     * Converts a stored schema into absolute point limits inside the shared absolute schema, and
     * adopts its rounding method as the global grading scale.
     */
    private static void applyGradingSchema(GradingSchema schema) {
        gradingScale = schema.roundMethod;
        int max = ResultCalculator.getMaxPoints();

        List<Integer> grades = new ArrayList<Integer>();
        if (schema.flagged) {
            // For flagged schemas, the key points are already points. The maximum is appended as
            // the top limit, or the maximum plus one when the last key already equals it. For
            // example, with max 50, keys 10, 25, 50 become 10, 25, 50, 51, and keys 10, 25 become
            // 10, 25, 50.
            int lastP = -1;
            // copy points:
            for (Integer xp : (List<Integer>) schema.getKeyPoints()) {
                grades.add(xp);

                lastP = xp.intValue();
            }

            if (max != lastP) {
                grades.add(max);
            } else {
                grades.add(max + 1);
            }

            absoluteGradingSchema.setKeys(schema.getKeyLabels(), grades, schema.getSelectedIndex());
        } else {
            // key points are percentages of the maximum points
            for (Integer perc : (List<Integer>) schema.getKeyPoints()) {
                // Each percentage is turned into points with the schema's rounding and the
                // catalog's points interval. For example, with max 40, a 50 percent key gives the
                // raw value 20.0 before rounding.
                int point = gradingScale.round(max * perc.doubleValue() / 100.0, getExamDefinition().getPointsInterval());
                grades.add(point);
            }

            // The maximum is always appended as the last limit of a percentage schema.
            grades.add(max);

            absoluteGradingSchema.setKeys(schema.getKeyLabels(), grades, schema.getSelectedIndex());
        }
    }

    /**
     * Once found, the default is cached. The last-resort empty grading is not cached, so the
     * search repeats on the next call.
     */
    public static GradingSchema getDefaultGradingSchema() {
        if (defaultGradingSchema != null) {
            return defaultGradingSchema;
        }

        // otherwise, find starred entry, or sensible default:
        List schemas = getAllGradingSchemas();
        // The divider entry is removed so that it cannot be picked as a schema. The list is a
        // fresh copy, so the caches are unaffected.
        schemas.remove(GradingSchema.DIVIDER);

        for (Object schema1 : schemas) {
            GradingSchema schema = (GradingSchema) schema1;
            if (schema.starred) {
                defaultGradingSchema = schema;
                return schema;
            }
        }

        // With no starred schema, the stored "defaultgradingschema" preference is matched ignoring
        // rounding, and the match is starred and cached.
        if (!schemas.isEmpty()) {
            String schemaStr = AppPreferences.getProperty("defaultgradingschema");
            if (schemaStr != null) {
                try {
                    GradingSchema gs = new GradingSchema(schemaStr);
                    for (Object schema : schemas) {
                        GradingSchema getter = (GradingSchema) schema;
                        if (getter.equalsIgnoringRounding(gs)) {
                            getter.starred = true;
                            defaultGradingSchema = getter;
                            return getter;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // Illegal Data, only log it
                    log.error("Wrong csv line", e);
                }
            }
        } else {
            throw new IllegalStateException("No grading schemas defined.");
        }

        // last resort:
        return Theme.EMPTY_GRADING;
    }

    public static void setDefaultGradingSchema(GradingSchema gs) {
        defaultGradingSchema = gs;
        // The preference is written immediately, but no starred flag changes, and a starred schema
        // still wins in getDefaultGradingSchema on a fresh start.
        AppPreferences.set("defaultgradingschema", gs.toCsv(true, null));
    }

    public static List getAllGradingSchemas() {
        // A new list in display order: custom schemas, a divider only when custom ones exist,
        // built-in schemas, then a bold divider and the absolute schema once it has keys.
        List schemas = new ArrayList(loadCustomGradingSchemas());

        if (!schemas.isEmpty()) {
            schemas.add(GradingSchema.DIVIDER);
        }

        schemas.addAll(loadBuiltinGradingSchemas());

        if (absoluteGradingSchema.hasKeys()) {
            schemas.add(GradingSchema.DIVIDER_BOLD);
            schemas.add(absoluteGradingSchema);
        }

        return schemas;
    }

    public static synchronized Set getReservedIdentifiers() {
        // Collects the identifiers that new names must not reuse: the catalog's two root names
        // plus each section's name and external id. The set collapses duplicates.
        Set reserved = new HashSet(2);

        reserved.add(getExamDefinition().getPersonalRootName());
        reserved.add(getExamDefinition().getSecondaryRootName());

        List blocks = ExamPerspective.getSections(false);
        for (Object block1 : blocks) {
            QuestionBlock block = (QuestionBlock) block1;
            reserved.add(block.getName15());
            reserved.add(block.getSetting(QuestionBlockAttribute.EXTERNAL_ID));
        }

        return reserved;
    }

    public static void setGradingScale(GradingType scale) {
        gradingScale = scale;
    }

    public static synchronized GradingType getGradingScale() {
        // The scale defaults to NORMAL on first read. setGradingScale and the grading code above
        // replace it without synchronization.
        if (gradingScale == null) {
            gradingScale = GradingType.NORMAL;
        }
        return gradingScale;
    }

    public static GradingSchema getAbsoluteGradingSchema() {
        return absoluteGradingSchema;
    }

    /**
     * Uses the filtered participant list, so in generic question mode anonymous participants are
     * not checked.
     */
    public static boolean hasFlaggedParticipant() {
        // check for flagged participants:
        List participants = Application.getFilteredParticipants();
        for (Object participant1 : participants) {
            Course2 participant = (Course2) participant1;
            if (participant.isFlagged()) {
                return true;
            }
        }

        return false;
    }

    public static Rounding getDefaultRounding() {
        return Rounding.ONE;
    }

    /**
     * Loads the scheme whose id is stored in the catalog option. A missing option silently gives
     * all-or-nothing, while a non-numeric one is reported and also gives all-or-nothing.
     */
    public static ScoringRecord getMultiSelectionScoringScheme() {
        String schemaId = getExamDefinition().getAttribute(
                CatalogOption.MULTI_SELECTION_SCORING_ALGORITHM);

        if (schemaId != null)
            try {
                int id = Integer.parseInt(schemaId);
                return ScoringRecord.forId(id);
            } catch (NumberFormatException en) {
                ErrorReporter.notifyError(
                        Messages.getDefaultMessage(
                                "scoringscheme.er.could.not.create", schemaId),
                        en, false, null, Application.class);
                return ScoringRecord
                        .forId(ScoringType2.SCORING_MC_ALL_OR_NOTHING.value);
            }
        else
            return ScoringRecord.forId(ScoringType2.SCORING_MC_ALL_OR_NOTHING.value);
    }

    /**
     * Same lookup as the multi-selection variant, for the single-selection option, with
     * all-correct as the fallback.
     */
    public static ScoringRecord getSingleSelectionScoringScheme() {

        String schemaId = getExamDefinition().getAttribute(
                CatalogOption.SINGLE_SELECTION_SCORING_ALGORITHM);

        if (schemaId != null)
            try {
                int id = Integer.parseInt(schemaId);
                return ScoringRecord.forId(id);
            } catch (NumberFormatException en) {
                ErrorReporter.notifyError(
                        Messages.getDefaultMessage(
                                "scoringscheme.er.could.not.create", schemaId),
                        en, false, null, Application.class);
                return ScoringRecord
                        .forId(ScoringType2.SCORING_SC_ALL_CORRECT.value);
            }
        else
            return ScoringRecord.forId(ScoringType2.SCORING_SC_ALL_CORRECT.value);
    }

    public static String getAnswerLabel(Question3 mc, boolean withFormula) {
        // withFormula is not used: the question text in the canonical language always has its
        // MathML replaced with the second argument false.
        String label = mc.getQuestionText(Language.CANONICAL_LANGUAGE);
        
        return MathMLQuestionEditor.replaceMathML(label, false);
    }
    
    /**
     * Returns {correct, wrong, unset} for the question's answer texts. State 1 counts as correct,
     * 0 as wrong, and any other value as unset.
     */
    public static int[] countAnswerStates(Question3 question) {
        List texts = question.getAnswerList(Language.CANONICAL_LANGUAGE);

        int correct = 0;
        int wrong = 0;
        int unset = 0;

        Integer state;
        for (Object text : texts) {
            // The state is unboxed for the comparisons, so getAnswerState must return non-null for
            // every listed answer.
            state = question.getAnswerState((String) text);

            if (state == 1)
                correct++;
            else if (state == 0)
                wrong++;
            else
                unset++;
        }

        // For K-prim questions each count is halved with integer division. For example, 4 correct
        // and 4 wrong entries give {2, 2, 0}, and 3 correct give 1.
        if (question.isKPrim()) {
            correct /= 2;
            wrong /= 2;
            unset /= 2;
        }
        return new int[]{correct, wrong, unset};
    }

    public static boolean isAaClauseActivated() {
        // A missing property means the clause is off.
        if (EvalProperty.exists("exam.aaclause.activated", AppContext.getCurrentEvaluation())) {
            EvalProperty activated = EvalProperty.get("exam.aaclause.activated", AppContext.getCurrentEvaluation());

            return activated.isEnabled();
        } else
            return false;
    }

    public static boolean isExamPerspectiveLocked() {
        return isSettingLocked("exam.perspective.locked");
    }

    public static boolean isGradePerspectiveLocked() {
        return isSettingLocked("grade.perspective.locked");
    }

    public static boolean isParticipantPerspectiveLocked() {
        return isSettingLocked("participant.perspective.locked");
    }

    public static boolean isPrintPerspectiveLocked() {
        return isSettingLocked("print.perspective.locked");
    }

    public static boolean isRecoPerspectiveLocked() {
        return isSettingLocked("reco.perspective.locked");
    }

    public static boolean isResultsPerspectiveLocked() {
        return isSettingLocked("results.perspective.locked");
    }

    public static boolean isReportsPerspectiveLocked() {
        return isSettingLocked("reports.perspective.locked");
    }

    public static boolean isExportPerspectiveLocked() {
        return isSettingLocked("export.perspective.locked");
    }

    public static boolean isUploadFunctionLocked() {
        return isSettingLocked("upload.function.locked");
    }

    public static boolean isResetFunctionLocked() {
        return isSettingLocked("reset.function.locked");
    }

    /**
     * Lock flags are read from Subject.getRoot(), not from getSettingsRoot(). A missing flag means
     * unlocked.
     */
    private static boolean isSettingLocked(String setting) {
        if (DefaultProperty.exists(setting, Subject.getRoot()) &&
                DefaultProperty.get(setting, Subject.getRoot()).isTrue()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean requestPerspectiveUnlock(String perspectiveName) {
        // Once any unlock succeeded, every perspective or function passes without asking again
        // until relock().
        if (lockOverridden)
            return true;

        UnlockDialog unlock = new UnlockDialog(Messages.getDefaultMessage("klausperspective.locked", perspectiveName), false);
        unlock.setVisible(true);

        // passwordValid is read right after setVisible returns, so a failed or cancelled attempt
        // leaves the locks in place.
        lockOverridden = unlock.passwordValid;

        // override the lock only when the password was valid
        return lockOverridden;
    }

    /**
     * The same flow as requestPerspectiveUnlock with a caller-given title and the dialog's second
     * argument true. Success here also unlocks every perspective.
     */
    public static boolean requestUnlock(String title) {
        if (lockOverridden)
            return true;

        UnlockDialog unlock = new UnlockDialog(title, true);
        unlock.setVisible(true);

        lockOverridden = unlock.passwordValid;

        // override the lock only when the password was valid
        return lockOverridden;
    }

    public static boolean isUnlocked() {
        return lockOverridden;
    }

    public static void relock() {
        lockOverridden = false;
    }

    /**
     * True for a FIXED sheet look with exactly one permutation, independent of the distribution
     * and question-mode checks above.
     */
    public static boolean isSingleOptionFixedExam() {
        QuestionCatalog2 catalog;
        return getLookMode() == AnswerSheetType.FIXED && (catalog = getExamDefinition()).permutations.getCount() == 1;
    }

    public static HashMap createDefaultMetadata() {
        // A new map on every call, so callers such as fileChanged may add entries without
        // affecting others.
        HashMap metaData = new HashMap();
        metaData.put("WEIGHT_FACTOR","1000");

        return metaData;
    }

    /**
     * @return true if no wrong variables were found
     */
    static public boolean checkVariableUsage(@NotNull StringBuilder ignored1, String instr, String ignoreme1, String ignoreme2) {
        // The participant name, forename, last name and id-number variables are tolerated in all
        // three texts.
        List<String> ignorables = Arrays.asList(participantNameKey, participantForenameKey, participantLastNameKey, participantIdNumberKey);
        boolean unprocessedVariables = false;
        // All three checks run even after one finds an error, so every message for the
        // instruction, above-question and above-answer texts collects in the same builder. Each
        // check also receives the result so far.
        unprocessedVariables |= Stuff.checkVariables(unprocessedVariables, instr, Messages.getDefaultMessage("printexam.er.wrong.instruction.variable"), ignored1, ignorables);
        unprocessedVariables |= Stuff.checkVariables(unprocessedVariables, ignoreme1, Messages.getDefaultMessage("printexam.er.wrong.above.question.variable"), ignored1, ignorables);
        unprocessedVariables |= Stuff.checkVariables(unprocessedVariables, ignoreme2, Messages.getDefaultMessage("printexam.er.wrong.above.answer.variable"), ignored1, ignorables);

        // Returns false when any check found an unprocessed variable, and true otherwise.
        if (unprocessedVariables)
            return false; // stop executing
        else
            return true; // accepted
    }

    /** The window of the open exam; null before it is built. */
    static Application ownerWindow;

    /** The evaluation that holds the open exam file. */
    public static Evaluation getDocumentRoot() {
        return AppContext.getCurrentEvaluation();
    }

    /**
     * Returns the same current evaluation as getDocumentRoot; getCurrentUserId below does the
     * same.
     */
    public static Evaluation getIdentifier() {
        return getDocumentRoot();
    }

    public static Evaluation getCurrentUserId() {
        return getDocumentRoot();
    }

    /** The subject the exam settings are stored for. */
    public static Subject getSettingsRoot() {
        return AppContext.getCurrentSubject();
    }

    /**
     * Returns the same current subject as getSettingsRoot.
     */
    public static Subject getConnection() {
        return getSettingsRoot();
    }

    /** All participants (courses) of the exam. */
    @SuppressWarnings("unchecked")
    public static List<Course2> getParticipants() {
        return (List<Course2>) Course2.findAll(getDocumentRoot());
    }

    /**
     * getQuestionCatalog and getExam both return getExamDefinition's catalog, with its
     * distribution check.
     */
    public static QuestionCatalog2 getQuestionCatalog() {
        return getExamDefinition();
    }

    public static QuestionCatalog2 getExam() {
        return getExamDefinition();
    }

    public static AnswerSheetType getLook() {
        return getLookMode();
    }

    /**
     * isPermutedExam maps to the non-generic fixed check, and isShuffledExam to the generic one.
     */
    public static boolean isPermutedExam() {
        return isNonGenericFixedExamReady();
    }

    public static boolean isShuffledExam() {
        return isGenericFixedExamReady();
    }

    public static String getPermutationName(Course2 course) {
        return getPermutationNameOrNone(course);
    }

    /** The scheme for questions isMultipleSelection marks, which is how multiple selection is stored. */
    public static ScoringRecord getSingleChoiceScoring() {
        // Returns the scheme stored under the multi-selection option, while
        // getMultipleChoiceScoring returns the one stored under the single-selection option.
        return getMultiSelectionScoringScheme();
    }

    public static ScoringRecord getMultipleChoiceScoring() {
        return getSingleSelectionScoringScheme();
    }

    /** Writes the open exam back to its file. */
    public static void saveChanges() {
        AppContext.save();
    }

    /** The test helpers (the demo fill) appear on a test device and in expert mode. */
    static boolean isCheatsAvailable() {
        return Initializer.isTestMode() || AppContext.isExpertMode();
    }

    static boolean isExpertAvailable() {
        return AppContext.isExpertMode();
    }

    /** After a reset of the exam every view and the shown one are built again from its data. */
    final void resetUserInterface() {
        refreshInterface();
    }

    /** Switches the check for a newer version on start on or off. */
    final JMenuItem getUpdateCheckMenu() {
        // The box shows the inverse of the stored "no auto update" preference, and the listener
        // writes the inverse back. For example, unchecking the box stores true, which switches the
        // check off.
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(Messages.getDefaultMessage("klausmain.mi.check.update.on.start"),
            !AppPreferences.getBoolean("user.no_auto_update_on_startup"));
        item.addActionListener(e -> AppPreferences.setBoolean("user.no_auto_update_on_startup", !item.isSelected()));
        return item;
    }

    /** The export perspective, which asks for it, is locked against use. */
    public static boolean isPerspectiveLocked() {
        return isExportPerspectiveLocked();
    }


    /** The open exam and its views, as the reset and the menus see them. */
    final DocumentHolder documentHolder = new DocumentHolder();

    /** The perspective shown in the window, with its help. */
    final CurrentPerspective perspective = new CurrentPerspective();

    /**
     * An inner helper bound to this window. tryResetExam and refreshExam reach it through
     * ownerWindow, and it delegates to the window's view, cache and panel methods.
     */
    final class DocumentHolder {
        /** The view the window shows, null before it shows one. */
        NavigationItem getActiveView() {
            return getCurrentView();
        }

        /** The exam can be reset only when the current view may be left. */
        boolean canReset() {
            final NavigationItem view = getActiveView();
            // With no view shown, a reset is always allowed.
            return view == null || view.isEnabled4();
        }

        /**
         * The task the current view still has to run before the reset (e.g. saving its input),
         * followed by the reset; null when the view has nothing pending.
         */
        BackgroundTask createResetTask() {
            final NavigationItem view = getActiveView();
            final BackgroundTask pending = view == null ? null : view.createAction();
            if (pending != null) {
                // The reset is chained to the pending task's finish, so it runs after that task
                // rather than alongside it.
                pending.setFinishedListener(new Executable() {
                    @Override
                    public void execute() {
                        resetNow();
                    }
                });
            }
            return pending;
        }

        /** Forgets the cached exam data and shows the start panel again. */
        void resetNow() {
            // Caches are cleared before the main panel is activated again, so the panel is built
            // from fresh data.
            clearCaches();
            activateMainPanel(false);
        }

        /** Reads the data of the current view again. */
        void refresh() {
            reloadCurrent();
        }
    }

    /**
     * Supplies the title and help HTML for the view shown in the window, both empty when no view
     * is shown.
     */
    final class CurrentPerspective {
        String getTitle() {
            final NavigationItem view = getCurrentView();
            return view == null ? "" : view.getTitle();
        }

        String getHelpHtml() {
            final NavigationItem view = getCurrentView();
            if (view == null) {
                return "";
            }
            // A null description counts as empty. A description equal to the title is omitted, so
            // title T with description T gives "<html><h3>T</h3></html>".
            String text = Stuff.nullToEmpty(view.describe());
            return "<html><h3>" + view.getTitle() + "</h3>" + (text.equals(view.getTitle()) ? "" : text) + "</html>";
        }
    }

    /** In expert mode the window offers a menu with all perspectives. */
    private JMenu createOptionalMenu() {
        return createPerspectivesMenu();
    }

    /** Previews made in the exam editor number their pages by question. */
    public static boolean isQuestionPreview() {
        // True only while the exam editor perspective is the shown view.
        return getCurrentView() instanceof ExamPerspective;
    }

    /** The evaluation the exam's font setting is stored for. */
    public static Evaluation getDefaultFontFileName() {
        return getDocumentRoot();
    }

    public static DeferredPanel createStatePanel() {
        return new StatePanel();
    }

    /** The evaluation that stores the global data. */
    public static Evaluation getStorage() {
        return Evaluation.getStorage();
    }

    /** The variables of the texts are checked before printing unless the user switched it off. */
    public static boolean isVariableCheckEnabled() {
        // The check is enabled when the preference has never been set.
        return AppPreferences.getBooleanOr("klaus.print.variable.check", true);
    }

    /** The start panel of the window. */
    public final BasePluginPanel getMainView() {
        // Returns the same cached panel that createMainPanel builds.
        return createMainPanel();
    }

    /** The permutation number of the participant's exam, null when none is assigned. */
    public static Integer getPermutationId(Course2 participant) {
        // Reads the permutation through getPermutation in the default language, not from the
        // attribute string that parsePermutationNumber parses.
        return participant.getPermutation(Language.getDefaultLanguage());
    }
}
