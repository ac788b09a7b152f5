/*
 * CorrectionPanel specializes the recognition review panel for correcting recognized pages. It
 * builds a filter field, plus a sort-by-problems checkbox under the advanced licence. It binds
 * Enter to DigitKeyAction and Shift+Enter to the mark-corrected action, and it builds the keyboard
 * hint for the current question. It manages a barcode tab that selectFileIndex adds for recognized
 * pages and removes for calibration pages, along with buttons to show the barcode or ignore
 * barcode warnings for one page or for all of them. The constructor wraps recDataFetcher in a
 * FallbackRecDataFetcher, which the bulk ignore task uses to read problem files.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.NeedsCorrectionReason;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.decider.DecideForOneQuestionnaire;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class CorrectionPanel extends RecoReviewPanel {

	@NonNls
	static final Logger log = Logger.getLogger(CorrectionPanel.class);
    /**
     * Created on first use by currentZoomMode and then reused, so the page button and the
     * Shift+Enter binding fire the same action object.
     */
    private AbstractAction markCorrectedAction;
    /**
     * Run on the current page after every setAnswer that lands on a permutation question.
     */
    private PageProcessor permutationHandler = new PermutationPageProcessor();
	/**
	 * Built in the constructor around the superclass recDataFetcher; IgnoreBarcodeWarningsTask
	 * reads each problem file through it.
	 */
	FallbackRecDataFetcher fallbackFetcher;
    /**
     * Created in buildTabs; selectFileIndex adds or removes it from tabs and points its dialog at
     * the current page.
     */
    private RecoNewDialogPanel barcodeTab;
    ClearableTextField filterField;

    /**
     * Starts true and is false only while createExtraPanel is running.
     */
    boolean building = true;
    /**
     * Returned as-is by getFileComparator, so whatever is assigned here decides the file order; it
     * starts as the default comparator.
     */
    Comparator sortComparator = Stuff.DEFAULT_COMPARATOR;

    /**
     * Lazily creates the single MarkPageCorrectedAction for this panel; later calls return the
     * same instance.
     */
    private AbstractAction currentZoomMode() {
        if (markCorrectedAction == null) {
            markCorrectedAction = new MarkPageCorrectedAction(this);
        }

        return markCorrectedAction;
    }

    @Override
    protected final TextFieldBinding createListBinding() {
        // Reads filterField when called, so the binding only sees the field if createExtraPanel
        // has already assigned it.
        return new ListSelectionReloader(this, new RecoFileFilter(recDataFetcher), filterField);
    }

    @Override
    protected final ScrollableMigPanel createExtraPanel() {
        building = false;

        // Zero insets on all four sides keep the filter field flush with the panel edges.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().fill().insets("0", "0", "0", "0"));

        ListRefreshOnReselect listRefresh = new ListRefreshOnReselect(this);
        EmptyTextRefreshAction outerRefresh = new EmptyTextRefreshAction(this);

        // The same two refresh actions are also handed to the key listeners below, so typing and
        // pressing keys trigger the same refreshes.
        filterField = new ClearableTextField(0, -1, listRefresh, outerRefresh, true, 500, TextFieldBinding.createDefault());
		filterField.addKeyListener(new FieldEnterKeyListener(this, listRefresh));
		filterField.addKeyListener(new OtherFieldEnterKeyListener(this, outerRefresh));
        filterField.setToolTipText(Messages.getDefaultMessage("reco.tt.list.filter"));
        panel.add(filterField, new CC().growX().pushX());

        // The sort checkbox exists only under the advanced licence; its comparator falls back on
        // the default comparator to order files.
        if (KlausMain.isAdvancedLicence()) {
            CorrectionCountComparator comparator = new CorrectionCountComparator(recDataFetcher, Stuff.DEFAULT_COMPARATOR);
            JCheckBox sortBox = UiFactory.createCheckBox(Messages.getDefaultMessage("reco.bt.sort.by.problems.desc"), false);
            sortBox.addActionListener(new CheckBoxFilterListener(this, sortBox, comparator));
            panel.add(sortBox, new CC().newline());
        }

        building = true;
        return panel;
    }

    @Override
    protected final List getKeyComponents() {
        List keyboardAwareComponents = super.getKeyComponents();
        // Appends the filter field to the superclass list so it takes part in keyboard handling;
        // the value is whatever createExtraPanel stored.
        keyboardAwareComponents.add(filterField);
        return keyboardAwareComponents;
    }


    @Override
    public final void setAnswer(String question, @Nullable Integer parent, boolean valueApplication) {
        super.setAnswer(question, parent, valueApplication);

        // A null question skips the check; for permutation questions the processor is rerun after
        // every answer change.
        if (question != null && currentPage.getQuestion(question).getType() == QuestionType.PERMUTATION_QUESTION) {
            permutationHandler.process(currentPage);
        }
    }

    @Override
    protected final void registerKeyBindings() {
        super.registerKeyBindings();

        // Registers subtract with no action and reuses the reference it returns for the minus and
        // space keys, so all three keys resolve to one binding.
        String ref = this.bindKey(KeyEvent.VK_SUBTRACT, (AbstractAction) null);
        bindKeyAction(KeyEvent.VK_MINUS, ref);
		putKeyBinding(KeyEvent.VK_SPACE, 0, ref);

        // With a null keyValue, DigitKeyAction either clears the override of the selected digit
        // and moves on, or calls setAnswer with a null index.
        bindKeyMapping(KeyEvent.VK_ENTER, 0, new DigitKeyAction(this));
        bindKeyMapping(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK, currentZoomMode());
    }

    public CorrectionPanel(ActionListener actionListener, PageRecognitionTask pageRecognitionTask, DecideForOneQuestionnaire caller, PageNamer pageProcessorManager, QuestionLabelFormatter folderSelectionPane2, JComponent folderSelectionPane, boolean caller1, String chooseCorrFileFilter, FolderType emptyFilesMode, List additionalButtons) {

        super(null, actionListener, pageProcessorManager, folderSelectionPane2, null, caller1, chooseCorrFileFilter, emptyFilesMode, additionalButtons, pageRecognitionTask, caller);

        // Installs the shared Code128Validator as the recognition task's listener before the
        // fallback fetcher is built.
        final Code128Validator get = Code128Validator.getInstance();
        pageRecognitionTask.listener = get;

        // Built after super(...) so it wraps the recDataFetcher the superclass holds.
        fallbackFetcher = new FallbackRecDataFetcher(recDataFetcher);
    }

    @Override
    protected final String buildKeyboardHint(RecoQuestionData recoQuestionData, Set needsCorrectionReasons) {
        StringBuilder keyboardText = new StringBuilder();

        // acceptPermitted ends true only if the set is non-empty, the question does not ignore
        // reasons, and every reason is ignorable. For example, two ignorable reasons give true,
        // one non-ignorable reason gives false, and an empty set gives false.
        boolean acceptPermitted = false;
        if (!needsCorrectionReasons.isEmpty() && !recoQuestionData.ignoresNeedsCorrectionReasons()) {
            acceptPermitted = true;

            for (Object needsCorrectionReason1 : needsCorrectionReasons) {
                NeedsCorrectionReason reason = (NeedsCorrectionReason) needsCorrectionReason1;
                if (!reason.isIgnorable()) {
                    acceptPermitted = false;
                    break;
                }
            }
        }

        // Checkbox-type questions get the accept hint (if permitted) followed by a multi-select
        // hint, free text gets its own hint, MATRIKEL gets only the accept hint, and every other
        // type yields an empty string.
        switch (recoQuestionData.getType()) {
            case K_PRIM:
            case SINGLE_SEL_QUESTION:
            case MULTI_SEL_QUESTION:
                if (acceptPermitted) {
                    keyboardText.append(Messages.getDefaultMessage("reco.in.keyboard.behavior.accept.klaus"));
                }

                // The same preference makes DigitKeyAction map a key to index keyValue % 10
                // instead of keyValue - 1.
                if (AppPreferences.getBoolean("reco.mc.start.with.0")) {
                    keyboardText.append(Messages.getDefaultMessage("reco.in.keyboard.behavior.multisel.klaus.startwithzero"));
                } else {
                    keyboardText.append(Messages.getDefaultMessage("reco.in.keyboard.behavior.multisel.klaus"));
                }
                break;
            case FREETEXT_QUESTION:
                keyboardText.append(Messages.getDefaultMessage("reco.in.keyboard.behavior.freetext.klaus"));
                break;
            case MATRIKEL:
                if (acceptPermitted) {
                    keyboardText.append(Messages.getDefaultMessage("reco.in.keyboard.behavior.accept.klaus"));
                }

                break;
            default:
                break;
        }

        return keyboardText.toString();
    }

    @Override
    protected final RecoStateDecider createStateDecider() {
        return KlausRecoParams.createRecoStateDecider();
    }

    @Override
    protected final NeedsCorrectionDecider createCorrectionDecider() {
        return KlausRecoParams.createStandardNc();
    }

    @Override
    protected final Comparator getFileComparator() {
        return sortComparator;
    }

    @Override
    final void onReset() {
        // The dialog runs only with two option sets, outside generic question mode, and for a
        // current page whose id is not -1. It is prefilled from the lecturer of the
        // questionnaire's course.
        if (Application.hasTwoOptionSets()) {
            if (!Application.isGenericQuestionMode()) {
                ChangeParticipantNameDialog participantDialog = new ChangeParticipantNameDialog();
                if (currentPage != null && currentPage.getId() != -1) {
					Questionnaire currentQuestionnaire = Questionnaire.findById(currentPage.getId());
					Course2 currentParticipant = currentQuestionnaire.getCourse();
					participantDialog.participant = currentParticipant;
					participantDialog.firstNameField.setText(currentParticipant.getLecturer().getFirstName());
					participantDialog.lastNameField.setText(currentParticipant.getLecturer().getLastName());
					ActionRunner.execute(participantDialog);
				}
            }
        }
    }

    @Override
    final protected List createActionButtons() {
        ArrayList actionButtons = new ArrayList();

        // Outside correction mode the list stays empty. The first button shares the lazily built
        // single-page action, and the second starts the bulk check-then-mark chain.
        if (correctionMode) {
            JButton sermCorrectedButton = new JButton(Messages.getDefaultMessage("reco.bt.set.page.does.not.need.more.correction"));
            sermCorrectedButton.addActionListener(currentZoomMode());
            sermCorrectedButton.setToolTipText(Messages.getDefaultMessage("reco.tt.set.page.does.not.need.more.correction"));
            actionButtons.add(sermCorrectedButton);

            JButton sermCorrectedButtonAll = new JButton(Messages.getDefaultMessage("reco.bt.set.pages.do.not.need.more.correction"));
            sermCorrectedButtonAll.addActionListener(new MarkPagesCorrectedAction(this));
            sermCorrectedButtonAll.setToolTipText(Messages.getDefaultMessage("reco.tt.set.pages.do.not.need.more.correction"));
            actionButtons.add(sermCorrectedButtonAll);
        }

        return actionButtons;
    }

    @Override
    @NonNls
    protected final String getNextIconName() {
        return "green-arrow-right.png";
    }

    @Override
    protected final Component createBarcodePanel() {
        // wrapAfter(1) puts each component on its own row; hideMode(3) lets hidden components take
        // no space.
        ScrollableMigPanel barcodePanel = new ScrollableMigPanel(new LC().insetsAll("0").wrapAfter(1).hideMode(3));
        barcodePanel.add(UiFactory.createLabel(Messages.getDefaultMessage("reco.bc128.tab.handle.barcode")));

        JButton enterButton = UiFactory.createButton(Messages.getDefaultMessage("reco.bc128.bt.ignorewarning"));
        enterButton.addActionListener(new IgnorePageBarcodeWarningListener(this));

        JButton ignorePermanently = UiFactory.createButton(Messages.getDefaultMessage("reco.bc128.bt.ignorewarning.all"));
        ignorePermanently.addActionListener(new IgnoreBarcodeWarningsListener(this));

        TooltipButton showBarcodeAction = UiFactory.createButton(Messages.getDefaultMessage("reco.bt.show.bc128"));
        showBarcodeAction.addActionListener(new ShowBarcodeListener(this));

        // Added in this order: show barcode, ignore for this page, ignore for all pages.
        barcodePanel.add(showBarcodeAction);
        barcodePanel.add(enterButton);
        barcodePanel.add(ignorePermanently);
        return barcodePanel;
    }

    /** Asks whether the barcode warnings of all pages with problems are to be ignored. */
    final boolean confirmContinue() {
        return UiFactory.confirm(Messages.getDefaultMessage("reco.bc128.ti.ignorewarning.all"),
                Messages.getDefaultMessage("reco.bc128.he.ignorewarning.all"));
    }

    /**
     * Lets the user type the barcode of the current page, starting from the one read.
     *
     * @return the barcode, or null when cancelled or not printable as barcode (then reported)
     */
    static String getBarcodeInput(CorrectionPanel panel) {
        // Prefills the dialog with the current page's barcode, or an empty string when there is no
        // page or no barcode.
        String old = panel.currentPage == null ? null : panel.currentPage.getBarcode128();
        String input = (String) javax.swing.JOptionPane.showInputDialog(panel.mainPanel,
                Messages.getDefaultMessage("reco.bc128.tab.handle.barcode"), null,
                javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, old == null ? "" : old);
        // The dialog returns null on cancel.
        if (input == null) {
            return null;
        }
        // Trimmed before validation, so surrounding spaces never reach the validator or the
        // caller.
        input = input.trim();
        // validate returns an error text, or null when the input can be printed as a barcode.
        String error = BarcodeDecoder.validate(input);
        if (error != null) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.bc128.tab.invalid.bc128", error));
            return null;
        }
        return input;
    }

	@Override
	protected final Component buildTabs() {
        // The barcode tab is built before the superclass tabs, so it exists before selectFileIndex
        // tries to add it.
        barcodeTab = new RecoNewDialogPanel(this);
        return super.buildTabs();
    }

	@Override
	public final boolean isPageDone(AbstractRecognizedPage recognizedPageData) {
		// Compares against the truncated exam name, which is the same value
		// IgnoreBarcodeWarningsTask writes into pages.
		return KlausMain.isProfessionalLicence() && recognizedPageData.hasInvalidBarcode128(AbstractCreatePaper.truncate(Application.getExamDefinition().getName10()));
	}

	@Override
	protected final boolean hasBarcodeTab() {
		return KlausMain.isProfessionalLicence();
	}

	@Override
	protected final boolean isBarcodeEnabled() {
		// Barcodes are enabled only when the exam definition has a non-blank name.
		return !Stuff.isBlank(Application.getExamDefinition().getName10());
	}

    @Override
    protected final boolean isCompactLayout() {
        return true;
    }

    @Override
    protected final void selectFileIndex(int index) {
        super.selectFileIndex(index);

        // Only a current page in correction mode changes the tabs. Recognized pages get the tab
        // added (JTabbedPane first removes it if it is already present) with the questions tab
        // selected. Calibration pages get the tab removed if present. Any other page leaves the
        // tabs as they are.
        if (currentPage != null && correctionMode) {
            if (currentPage.isRecoPageData()) {
                tabs.addTab(
                        Messages.getDefaultMessage("generic.ti.options"), barcodeTab);
                tabs.setSelectedComponent(questionsTab);
                barcodeTab.dialog.page = currentPage;
                return;
            } else if (currentPage.isCalibrationPage()){
                int prognoseIndex = tabs.indexOfComponent(barcodeTab);
                if (prognoseIndex != -1) {
                    tabs.removeTabAt(prognoseIndex);
                }
            }
        }
    }
}
