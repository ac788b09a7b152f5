/*
 * Swing panel for reviewing recognized questionnaire pages: a file list with filters on the right,
 * tabs for corners, id, an optional barcode and the questions, and the scanned page image beside
 * them. The file lists are read from the project's recognition folders. Picking an index saves the
 * page being left, loads the next one through recDataFetcher, and rebuilds tabs, hints and image
 * in updateView. Edits coming from the image panel (selectAnswer, selectCheckbox, moveTo, override
 * values) change the page data, after which savePage moves the file between problemFiles and
 * solvedFiles and into its classified folder before the view is refreshed. solvedFiles is only
 * created in startProcessing, so that call must come before any button-state or correction-check
 * update.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.NeedsCorrectionReason;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;
import de.talvano.zensus.paper.decider.AdaptiveRecoStateDecider;
import de.talvano.zensus.paper.decider.DecideForOneQuestionnaire;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.html.HTMLDocument;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class RecoReviewPanel implements SelectionHandler, PageControl {

    @NonNls
    static final Logger logger = Logger.getLogger(RecoReviewPanel.class);

    static final Color redColor = Color.RED;
    static final Color markColor = CheckboxColors.MARK_COLOR;
    static final Color blankColor = CheckboxColors.BLANK_COLOR;

    private static final ImageIcon keyboardIcon = AppContext.getTheme().getPanelIcon();

    CheckboxColors imagePanel;
    public MigPanel mainPanel;
    JToggleButton showErrorsToggle;
    JToggleButton showAllToggle;
    JComboBox rotationCombo;
    private static final String notRotatedText =
        Messages.getDefaultMessage("reco.co.not.rotated");
    static final String rotated180Text =
        Messages.getDefaultMessage("reco.co.rotated180");
    /**
     * Result files of the folder given by folderType, sorted with getFileComparator; a file is
     * appended here at run time when it turns out to need correction.
     */
    protected List problemFiles;
    /**
     * Result files from every REC-kind folder except UPLOADED and the excluded ones, in the same
     * sort order as problemFiles.
     */
    List<File> allFiles;
    /**
     * Problem files already corrected; it stays null until startProcessing, and
     * problemFiles.size() minus its size is the count of open problems shown by the buttons.
     */
    protected List solvedFiles;
    /**
     * Selected question on the current page: zero and up index the page's questions, -1 selects no
     * question (mode ALL_SEL), and -2 to -8 are the other selection modes that showCurrentPage and
     * getTempCornerPoint map to modes and corners.
     */
    protected int questionIndex;
    /**
     * Digit box chosen on a number question, or null when none is being edited; buildKeyboardHint
     * picks its hint text from it.
     */
    Integer selectedDigit;
    protected AbstractRecognizedPage currentPage;
    protected File currentFile;
    /**
     * Index into the list now shown (own model, all files or problem files), or -1 when no page is
     * shown; most view code branches on -1 first.
     */
    protected int fileIndex = -1;
    JTextField idField;
    protected PageRecognitionTask imageState = new PageRecognitionTask();
    DecideForOneQuestionnaire questionnaireDecider = new DecideForOneQuestionnaire();
    protected JToggleButton zoomInToggle;
    JToggleButton zoomOutToggle;
    private JButton nextProblemButton;
    private JEditorPane hintPane;
    private JLabel keyboardHintLabel;
    JButton finishButton;
    protected JTabbedPane tabs;
    boolean initialized = true;
    JList questionList;
    protected BackgroundTaskList pageList;

    JToggleButton ignoreToggle;
    private IgnoreCheckListener ignoreListener;
    /**
     * Labels of the question list, refilled on every updateView and wrapped in a new ListModelBase
     * each time.
     */
    private Vector questionLabels = new Vector();

    private ListSelectionListener questionSelectionListener;
    protected ListSelectionListener pageSelectionListener;
    PageFilter recoDecision = new PageIdResetFilter();
    RecoTestcaseExportDialog testcaseDialog;
    PageNamer exportHandler;
    /** Page names for the file lists and their tooltips, kept by exportHandler per image file. */
    final PageLabels pageStore = new PageLabels();

    /**
     * Delegates both calls to exportHandler, which is set in the constructor, so neither may be
     * used on a panel built without a PageNamer.
     */
    final class PageLabels {
        String describePage(AbstractRecognizedPage page, File file, boolean withDetail) {
            return exportHandler.exportPage(page, file, withDetail);
        }

        /**
         * Hands the file to exportHandler.save so its stored name can be rebuilt.
         */
        void invalidate(File file) {
            exportHandler.save(file);
        }
    }
    private QuestionLabelFormatter questionFormatter;
    protected boolean correctionMode;
    private FileSortTask inputTask;

    NumberCorrectionDialog numberDialog;
    protected RecDataCache recDataFetcher = new CorrectionDeciderCache(this);
    FolderType folderType;
    private List excludedFolders;
    private String titleText;
    private int actionCounter;

    private JButton supportButton;
    private JButton supportAllButton;

    private AbstractAction noOpAction = new DoNothingAction(this);
    private AbstractAction nextQuestionAction = new NextQuestionAction(this);
    private AbstractAction prevQuestionAction = new PreviousPageAction(this);
    private AbstractAction nextProblemAction = new NextProblemAction(this);
    private JToggleButton zoomFullPageToggle;
    private JToggleButton zoomPageWidthToggle;
    private JToggleButton zoomHalfColumnToggle;

    private JToggleButton zoomColumnWidthToggle;

    private JToggleButton zoomQuestionWidthToggle;
    private JToggleButton zoomIdentityToggle;

    CornerPanel cornerTab;
    private MigPanel emptyPanel;
    private MigPanel imageMissingPanel;
    private JLabel imageMissingLabel;
    /**
     * Tab slot that shows either the questions box or the calibration report; it stays -1 unless
     * the panel runs in correction mode.
     */
    private int calibrationTabIndex = -1;
    private CalibrationReportPanel calibrationPanel;
    protected Component questionsTab;

    BackgroundTask recoTask;
    private JPanel keyboardPanel;

    private AbstractAction pageUpAction = new PreviousItemAction(this);
    private AbstractAction pageDownAction = new NextItemAction(this);
    private AbstractAction deleteAction = new DeleteKeyAction(this);
    /**
     * Told with a null event at the end of every updateView, so listeners must not rely on the
     * event.
     */
    private ActionListener changeListener;

    /**
     * Decides whether a page still counts as a problem. Null and ignored pages never do. In
     * correction mode the page's own needsCorrection flag decides; otherwise only a page-wide
     * reason (such as a corner or id problem) counts and question-level reasons are not looked at.
     */
    protected final boolean needsCorrectionFor(AbstractRecognizedPage p) {
        if (p == null) {
            return false;
        }

        if (p.isIgnored()) {
            return false;
        }

        if (correctionMode) {
            return p.needsCorrection();
        }
        else {
            if (p.getPageNeedsCorrectionReason() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The task and decider passed here replace the field defaults only after the full construction
     * has run.
     */
    public RecoReviewPanel(ActionListener changeListener, ActionListener finishListener,
                         PageNamer eHandler,
                         QuestionLabelFormatter fmt,
                         JComponent additionalComponent,
                         boolean correctionMode, String title, FolderType folder,
                         List excludedFolders,
                         PageRecognitionTask pageRecognitionTask, DecideForOneQuestionnaire questionnaireDecider) {
        this(changeListener, finishListener, eHandler, fmt, additionalComponent, correctionMode, title, folder, excludedFolders);
        imageState = pageRecognitionTask;
        this.questionnaireDecider = questionnaireDecider;
    }

    /**
     * Builds the whole widget tree in a fixed order: file lists first, then the page list, tabs
     * and hint area in the right column, then the image and zoom area, and only then the key
     * bindings, because those write into the action maps of mainPanel, pageList and questionList
     * and would fail if any of the first two were still null.
     */
    public RecoReviewPanel(ActionListener changeListener, ActionListener finishListener,
                         PageNamer eHandler,
                         QuestionLabelFormatter fmt,
                         JComponent additionalComponent,
                         boolean correctionMode, String title, FolderType folder,
                         List excludedFolders) {
        this.changeListener = changeListener;
        this.exportHandler = eHandler;
        questionFormatter = fmt;
        this.correctionMode = correctionMode;
        this.titleText = title;
        this.folderType = folder;
        this.excludedFolders = excludedFolders;

        // The lists must exist before the page list and its renderer are built; exportHandler is
        // set just above because reloadFileLists calls its finish method.
        reloadFileLists();

        MigPanel rightPanel =
            new MigPanel(
                new LC().wrapAfter(1).insets("0", "0", "0", "0").gridGapY("0"),
                new AC().size("330:330")
            );

        // The three growY(33f) rows share extra height, with the tabs and hints taking most of the
        // push (70 and 50).
        rightPanel.add(buildPageListPanel(), new CC().growX().growY(33f).pad(0, 0, 0, 0));
        rightPanel.add(createSeparator(SwingConstants.HORIZONTAL), new CC().growX());

        rightPanel.add(buildTabs(), new CC().growX().growY(33f).pushY(70f).pad(0, 0, 0, 0));
        rightPanel.add(createSeparator(SwingConstants.HORIZONTAL), new CC().growX());

        MigPanel hintPanel = new MigPanel(
            new LC().fill().insets("5", "5", "5", "5")
        );

        nextProblemButton = new JButton(
            Messages.getDefaultMessage("reco.bt.next.problem"),
            IconLoader.loadIcon(getNextIconName())
        );
        nextProblemButton.setHorizontalTextPosition(SwingConstants.LEFT);
        nextProblemButton.setIconTextGap(5);
        nextProblemButton.addActionListener(nextProblemAction);

        hintPane = new JTextPane();
        hintPane.setContentType("text/html");
        hintPane.setEditable(false);
        Font f = nextProblemButton.getFont();
        // Gives the HTML hint text the same font family and point size as the next-problem button,
        // e.g. "body { font-family: Dialog; font-size: 12pt; }".
        String rule = "body { font-family: " + f.getFamily() + "; " + "font-size: " + f.getSize() + "pt; }";
        ((HTMLDocument)hintPane.getDocument()).getStyleSheet().addRule(rule);
        JScrollPane hintPanelScrollPane = UiFactory.createScrollPane(hintPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        hintPanel.add(hintPanelScrollPane, new CC().grow().push().spanX().minHeight("50").wrap());
        // Debug-only controls for test cases: two check boxes toggling flags and two buttons that
        // build a test case for the current page or for all files.
        if (AppContext.isDebugMode()) {

            final JCheckBox scBox = UiFactory.createCheckBox("cA", false);

            scBox.addItemListener(new DebugFlagListener(this, scBox));

            final JCheckBox hashBox = UiFactory.createCheckBox("#", false);

            hashBox.addItemListener(new HashFlagListener(this, hashBox));

            JButton doHashButton = new JButton("TC");
            if (AppPaths.isMac()) {
                doHashButton.putClientProperty("JButton.buttonType", "square");
                doHashButton.putClientProperty("JComponent.sizeVariant", "mini");
            }
            else {
                doHashButton.setBorder(new EmptyBorder(5, 5, 5, 5));
                doHashButton.setSize(doHashButton.getMinimumSize());
            }

            doHashButton.addActionListener(new CurrentPageTestcaseAction(this));

            JButton doHashAllButton = new JButton("TCA");
            if (AppPaths.isMac()) {
                doHashAllButton.putClientProperty("JButton.buttonType", "square");
                doHashAllButton.putClientProperty("JComponent.sizeVariant", "mini");
            }
            else {
                doHashAllButton.setBorder(new EmptyBorder(5, 5, 5, 5));
                doHashAllButton.setSize(doHashAllButton.getMinimumSize());
            }

            doHashAllButton.addActionListener(new AllFilesTestcaseAction(this));

            hintPanel.add(doHashButton, new CC().split(4));
            hintPanel.add(scBox);
            hintPanel.add(hashBox);
            hintPanel.add(doHashAllButton);
            hintPanel.add(new JLabel(), new CC().growX());
        }
        hintPanel.add(nextProblemButton, new CC().tag("right"));

        rightPanel.add(
            hintPanel,
            new CC().growX().growY(33f).pushY(50f).pad(0, 0, 0, 0)
        );

        if (additionalComponent != null) {
            rightPanel.add(createSeparator(SwingConstants.HORIZONTAL), new CC().growX());
            rightPanel.add(additionalComponent, new CC().pad(0, 0, 0, 0));
        }

        finishButton = new JButton(Messages.getDefaultMessage("generic.bt.finish"));
        if (finishListener != null) {
            rightPanel.add(createSeparator(SwingConstants.HORIZONTAL), new CC().growX());
            rightPanel.add(finishButton, new CC().growX().pad(0, 0, 0, 0));
            // The current page is saved before the finish listener runs.
            finishButton.addActionListener(e -> {
                if (currentPage != null) {
                    saveCurrentPage();
                }
                finishListener.actionPerformed(e);
            });
        }

        // The image panel gets this panel both as SelectionHandler and as PageControl, so clicks
        // on the image come back into selectAnswer, selectCheckbox, moveTo and the other interface
        // methods below.
        imagePanel = new CheckboxColors(this, this, isCompactLayout());

        keyboardPanel = new MigPanel(
            new LC().hideMode(3).fill()
        );

        keyboardHintLabel = new JLabel(
            Messages.getDefaultMessage("reco.keyboarding.hints"),
            IconLoader.loadIcon("icon_keyboard.png"),
            SwingConstants.LEFT
        );
        keyboardHintLabel.setFont(UiConstants.CAPTION_FONT);
        keyboardHintLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        LineBorder b = new LineBorder(AppContext.getTheme().getBorderColor(), 1);

        keyboardHintLabel.setBorder(b);
        keyboardPanel.add(keyboardHintLabel, new CC().alignX("left").growX());
        ReturnToMainAction returnToMainAction = new ReturnToMainAction(this);
        // All six zoom-width toggles share one ReturnToMainAction; which one is selected is read
        // later by currentZoomMode.
        zoomFullPageToggle = UiFactory.createToggleButton(
            "tb_zoom_fullpage",
            "png",
            Messages.getDefaultMessage("reco.in.bt.tt.zoom.fullpage"),
            returnToMainAction,
            true
        );

        zoomPageWidthToggle = UiFactory.createToggleButton(
            "tb_zoom_fitwidth",
            "png",
            Messages.getDefaultMessage("reco.in.bt.tt.zoom.pagewidth"),
            returnToMainAction,
            false
        );

        zoomColumnWidthToggle = UiFactory.createToggleButton(
            "tb_zoom_fitwidth",
            "png",
            Messages.getDefaultMessage("reco.in.bt.tt.zoom.columnwidth"),
            returnToMainAction,
            false
        );

        zoomHalfColumnToggle = UiFactory.createToggleButton(
            "tb_zoom_50",
            "png",
            Messages.getDefaultMessage("reco.in.bt.tt.zoom.halfcolumnwidth"),
            returnToMainAction,
            true
        );

        zoomQuestionWidthToggle = UiFactory.createToggleButton(
            "tb_zoom_answerwidth",
            "png",
            Messages.getDefaultMessage("reco.in.bt.tt.zoom.questionwidth"),
            returnToMainAction,
            false
        );

        zoomIdentityToggle = UiFactory.createToggleButton(
            "tb_zoom_1_1",
            "png",
            Messages.getDefaultMessage("reco.in.bt.tt.zoom.identity"),
            returnToMainAction,
            false
        );

        keyboardPanel.add(zoomFullPageToggle);
        keyboardPanel.add(zoomPageWidthToggle);
        keyboardPanel.add(zoomColumnWidthToggle);
        keyboardPanel.add(zoomHalfColumnToggle);
        keyboardPanel.add(zoomQuestionWidthToggle);
        keyboardPanel.add(zoomIdentityToggle);

        // Two separate groups: the page-level pair is used while zoomed out and the four
        // image-level widths while zoomed in; updateZoomControls shows only one group at a time.
        UiFactory.createButtonGroup(
            new AbstractButton[] { zoomFullPageToggle, zoomPageWidthToggle }
        );

        UiFactory.createButtonGroup(
            new AbstractButton[] {
                zoomQuestionWidthToggle,
                zoomColumnWidthToggle,
                zoomHalfColumnToggle,
                zoomIdentityToggle
            }
        );

        JScrollPane scrollPane = imagePanel.scrollPane;
        keyboardPanel.add(scrollPane, new CC().newline().spanX().grow().push());
        // Resizing the scroll pane is reported through ScrollPaneResizeListener, for example to
        // refit the image to the new width.
        scrollPane.addComponentListener(new ScrollPaneResizeListener(this));

        // The message shown when no problem pages are left mentions the finish button only when a
        // finish listener was given, matching whether that button is added above.
        String key;
        if (finishListener != null) {
            key = "reco.in.everything.error.free.with.finish.button";
        }
        else {
            key = "reco.in.everything.error.free.without.finish.button";
        }

        emptyPanel = createImagePanel(
            UiFactory.createLabel(
                Messages.getDefaultMessage(key)
            )
        );

        emptyPanel.setVisible(false);

        imageMissingLabel = UiFactory.createEmptyLabel();

        imageMissingPanel = createImagePanel(imageMissingLabel);
        imageMissingPanel.setVisible(false);

        // hideMode(3) lets the hidden panels among keyboardPanel, emptyPanel and imageMissingPanel
        // take no space, so the one made visible by showCurrentPage fills the area.
        mainPanel = new MigPanel(
            new LC().hideMode(3)
        );
        mainPanel.add(createSeparator(SwingConstants.VERTICAL), new CC().growY().pad(0, 0, 0, 0));
        mainPanel.add(keyboardPanel, new CC().grow().push().pad(0, 0, 0, 0));
        mainPanel.add(emptyPanel, new CC().grow().push().pad(0, 0, 0, 0));
        mainPanel.add(imageMissingPanel, new CC().grow().push().pad(0, 0, 0, 0));

        mainPanel.add(
            rightPanel, new CC().pad(0, 0, 0, 0).dockWest()
        );

        // Must stay after the page list, the tabs and mainPanel are built, since bindKeyMapping
        // puts every action into their action maps.
        registerKeyBindings();

        // The number dialog is created once and reused; moveWithBounds fills its fields before
        // each showing, and the two listeners handle submit and cancel.
        numberDialog = new NumberCorrectionDialog();

        NumberDialogSubmitListener submitListener = new NumberDialogSubmitListener(this);

        numberDialog.submitListener = submitListener;

        AnnotationCancelListener cancelListener = new AnnotationCancelListener(this);

        numberDialog.cancelListener = cancelListener;
    }

    protected boolean isCompactLayout() {
        return false;
    }

    /**
     * Syncs the zoom toggles with the current selection. With no file, the view zooms out and
     * image zoom is off. For the special indexes -2 to -8 the view zooms in, but image zoom can be
     * changed only at -8. A page without questions zooms out. Otherwise it zooms out only at -1,
     * and image zoom stays changeable. This needs currentPage whenever fileIndex is not -1.
     */
    final void updateZoomControls() {
        boolean pageZoomControlsEnabled = true;

        boolean imageZoomControlsEnabled = false;
        boolean negativeIndex;

        if (fileIndex == -1) {
            pageZoomControlsEnabled = false;
            negativeIndex = true;
        }
        else if (questionIndex == -6 || questionIndex == -7 || questionIndex == -2 ||
            questionIndex == -3 || questionIndex == -4 || questionIndex == -5 ||
            questionIndex == -8) {
            negativeIndex = false;
            imageZoomControlsEnabled = questionIndex == -8;
        }
        else if (currentPage.getQuestionCount() == 0) {
            negativeIndex = true;
        }
        else {
            negativeIndex = questionIndex == -1;
            imageZoomControlsEnabled = true;
        }

        zoomOutToggle.setSelected(negativeIndex);
        zoomInToggle.setSelected(!negativeIndex);
        zoomOutToggle.setEnabled(imageZoomControlsEnabled);
        zoomInToggle.setEnabled(imageZoomControlsEnabled);

        logger.debug("fileIndex = " + fileIndex);
        zoomFullPageToggle.setEnabled(pageZoomControlsEnabled);
        zoomPageWidthToggle.setEnabled(pageZoomControlsEnabled);
        boolean isZoomIn = zoomInToggle.isSelected();

        // Zoomed out shows the full-page and page-width buttons; zoomed in shows the four column
        // and question widths instead.
        final boolean zoomInToggleNotSelected = !isZoomIn;
        zoomFullPageToggle.setVisible(zoomInToggleNotSelected);
        zoomPageWidthToggle.setVisible(zoomInToggleNotSelected);
        zoomHalfColumnToggle.setVisible(isZoomIn);

        zoomColumnWidthToggle.setVisible(isZoomIn);
        zoomQuestionWidthToggle.setVisible(isZoomIn);
        zoomIdentityToggle.setVisible(isZoomIn);
    }

    /**
     * Maps the toggles to the zoom code passed to imagePanel.loadImage: zoomed out gives 18 with
     * full page and 21 otherwise; zoomed in gives 19 for column width, 23 for half column, 22 for
     * question width, and 20 for anything else, such as the identity toggle.
     */
    private int currentZoomMode() {
        int zoomMode;

        if (zoomOutToggle.isSelected()) {
            if (zoomFullPageToggle.isSelected()) {
                zoomMode = 18;
            }
            else {
                zoomMode = 21;
            }
        }
        else if (zoomColumnWidthToggle.isSelected()) {
            zoomMode = 19;
        }
        else if (zoomHalfColumnToggle.isSelected()) {
            zoomMode = 23;
        }
        else if (zoomQuestionWidthToggle.isSelected()) {
            zoomMode = 22;
        }
        else {
            zoomMode = 20;
        }
        return zoomMode;
    }

    protected void registerKeyBindings() {

        bindKey(KeyEvent.VK_UP, prevQuestionAction);

        bindKey(KeyEvent.VK_DOWN, nextQuestionAction);

        // The returned name is reused so that the numpad plus and the plus key run the same action
        // as the right arrow.
        String nextProblemKey = bindKey(KeyEvent.VK_RIGHT, nextProblemAction);
        bindKeyAction(KeyEvent.VK_ADD, nextProblemKey);
        bindKeyAction(KeyEvent.VK_PLUS, nextProblemKey);

        bindKey(KeyEvent.VK_PAGE_UP, pageUpAction);

        bindKey(KeyEvent.VK_PAGE_DOWN, pageDownAction);
        bindKey(KeyEvent.VK_S, new DigitKeyAction(this, Integer.valueOf(99)));
        bindKey(KeyEvent.VK_V, new DigitKeyAction(this, Integer.valueOf(98)));
        // Delete is added under the name made for I, so both keys run deleteAction.
        bindKeyAction(KeyEvent.VK_DELETE, bindKey(KeyEvent.VK_I, deleteAction));

        // Def. KeyBindings

        // Key1
        int i = KeyEvent.VK_1;
        // Each digit action is first bound to its numpad key, and the returned name is then bound
        // to the top-row key; zero is passed as 10 rather than 0.
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD1, 0, new DigitKeyAction(this, Integer.valueOf(1))));

        // Key2
        i = KeyEvent.VK_2;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD2, 0, new DigitKeyAction(this, Integer.valueOf(2))));

        // Key3
        i = KeyEvent.VK_3;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD3, 0, new DigitKeyAction(this, Integer.valueOf(3))));

        // Key4
        i = KeyEvent.VK_4;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD4, 0, new DigitKeyAction(this, Integer.valueOf(4))));

        // Key5
        i = KeyEvent.VK_5;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD5, 0, new DigitKeyAction(this, Integer.valueOf(5))));

        // Key6
        i = KeyEvent.VK_6;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD6, 0, new DigitKeyAction(this, Integer.valueOf(6))));

        // Key7
        i = KeyEvent.VK_7;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD7, 0, new DigitKeyAction(this, Integer.valueOf(7))));

        // Key8
        i = KeyEvent.VK_8;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD8, 0, new DigitKeyAction(this, Integer.valueOf(8))));

        // Key9
        i = KeyEvent.VK_9;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD9, 0, new DigitKeyAction(this, Integer.valueOf(9))));

        // Key0
        i = KeyEvent.VK_0;
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_NUMPAD0, 0, new DigitKeyAction(this, Integer.valueOf(10))));

        // KeyKorr
        i = KeyEvent.VK_SPACE;
        bindKeyMapping(i, 0, new DigitKeyAction(this, Integer.valueOf(11)));

        // KeyMinus
        i = KeyEvent.VK_MINUS;
        // The minus action is created without a value, unlike the digit keys.
        putKeyBinding(i, 0, bindKeyMapping(KeyEvent.VK_SUBTRACT, 0, new DigitKeyAction(this)));

        // KeyEnter
        int j = KeyEvent.VK_ENTER;
        bindKeyMapping(j, 0, new DigitKeyAction(this, Integer.valueOf(97)));

        // keep the shortcut keys from reaching the bindings while typing in these components
        List l = getKeyComponents();
        int[] digits =
            new int[] {
                KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
                KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7,
                KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_NUMPAD0,
                KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3,
                KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6,
                KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9,
                KeyEvent.VK_SUBTRACT, KeyEvent.VK_MINUS, KeyEvent.VK_ADD,
                KeyEvent.VK_PLUS, KeyEvent.VK_DECIMAL, KeyEvent.VK_I
            };
        for (Object aL : l) {
            JComponent pane = (JComponent) aL;
            String key = "doNothing";
            pane.getActionMap().put(key, noOpAction);

            for (int aDigit : digits) {
                pane.getInputMap().put(KeyStroke.getKeyStroke(aDigit, 0), key);
                pane.getInputMap().put(KeyStroke.getKeyStroke(aDigit, InputEvent.SHIFT_DOWN_MASK), key);
            }
        }
    }

    /**
     * Fields where typed digits must stay text; subclasses can add more, and an entry must be a
     * JComponent since the loop above casts to it.
     */
    protected List getKeyComponents() {
        LinkedList result = new LinkedList();
        result.add(idField);
        return result;
    }

    /**
     * Registers the action under a new name for the key alone, then binds Shift plus the same key
     * to that name too, and returns the name for extra keys.
     */
    protected final String bindKey(int key, AbstractAction action) {
        String name = bindKeyMapping(key, 0, action);
        putKeyBinding(key, InputEvent.SHIFT_DOWN_MASK, name);
        return name;
    }

    /**
     * Binds another key, with and without Shift, to a name that an earlier bindKey or
     * bindKeyMapping call created.
     */
    protected final void bindKeyAction(int key, String name) {
        putKeyBinding(key, 0, name);
        putKeyBinding(key, InputEvent.SHIFT_DOWN_MASK, name);
    }

    /**
     * Each call makes a new name from actionCounter (the first is "blubbEvt0", then "blubbEvt1"),
     * so names never clash. The action goes into the action maps of mainPanel, pageList and, when
     * built, questionList, while the key itself is bound only on mainPanel.
     */
    protected final String bindKeyMapping(int key, int mod, AbstractAction action) {
        String name = "blubbEvt" + actionCounter;
        actionCounter++;

        mainPanel.getActionMap().put(name, action);
        pageList.getActionMap().put(name, action);
        if (questionList != null) {
            questionList.getActionMap().put(name, action);
        }
        putKeyBinding(key, mod, name);
        return name;
    }

    protected final void putKeyBinding(int key, int mod, String name) {
        KeyStroke ks = KeyStroke.getKeyStroke(key, mod);

        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work wherever focus is inside the window,
        // unless a focused component consumes the stroke first.
        mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, name);
    }

    protected RecoStateDecider createStateDecider() {
        return new AdaptiveRecoStateDecider();
    }

    protected NeedsCorrectionDecider createCorrectionDecider() {
        return NeedsCorrectionDecider.getNewInstance();
    }

    /**
     * Starts a review run: lists are reread, the solved list and selection are reset, error-only
     * view is chosen, and a ModeSwitchTask is queued whose finish callback reloads the view.
     */
    public final void startProcessing() {
        reloadFileLists();

        if (problemFiles.isEmpty()) {
            // With no problem files the button is off from the start, so updateButtonStates will
            // not show the all-resolved dialog for this run.
            nextProblemButton.setEnabled(false);
        }

        solvedFiles = new ArrayList();
        fileIndex = -1;
        showErrorsToggle.setSelected(true);
        recoTask = new ModeSwitchTask(this);

        recoTask.setFinishedListener(new RecoReviewReloadCallback(this));

        ActionRunner.queueAction(recoTask);
    }

    /**
     * Clears cached recognition data and lets exportHandler finish before rereading, so no stale
     * page data or names survive a reload. Folders that are missing or cannot be listed (listFiles
     * returns null) are skipped without error.
     */
    private void reloadFileLists() {
        recDataFetcher.clearCache();
        exportHandler.finish();

        ScanFolders project = AppContext.getProject();

        problemFiles = new ArrayList();

        File problemFolder = project.getFolder(folderType);
        if (problemFolder != null) {
            File[] files = problemFolder.listFiles(Bounds.RESULT_FILE_FILTER);
            if (files != null) {
                problemFiles.addAll(Arrays.asList(files));
            }
        }

        allFiles = new LinkedList();
        for (FolderType curFolderType : FolderType.values()) {
            if (curFolderType.kind == FolderKind.REC) {
                if (!excludedFolders.contains(curFolderType)) {
                    if (curFolderType != FolderType.UPLOADED) {
                        File reco = project.getFolder(curFolderType);
                        if (reco != null) {
                            File[] files = reco.listFiles(curFolderType.getFilter());
                            if (files != null) {
                                allFiles.addAll(Arrays.asList(files));
                            }
                        }
                    }
                }
            }
        }

        sortFileLists();
    }

    protected final void sortFileLists() {
        Comparator comparator = getFileComparator();
        Collections.sort(allFiles, comparator);
        Collections.sort(problemFiles, comparator);
    }

    protected Comparator getFileComparator() {
        return Stuff.DEFAULT_COMPARATOR;
    }

    /**
     * An index past the end of the shown list (e.g. 5 in a list of 5) becomes -1, which clears the
     * view. The page being left is saved before fileIndex changes, and question choice, manual
     * corners and barcode override are reset for the new page.
     */
    protected void selectFileIndex(int pMax) {
        if (pageList.usesOwnModel) {
            if (pMax >= pageList.getModel().getSize()) {
                pMax = -1;
            }
        }
        else {
            if (pMax >= (showAllToggle.isSelected() ? allFiles : problemFiles).size()) {
                pMax = -1;
            }
        }
        if (fileIndex != -1) {
            saveCurrentPage();
        }
        fileIndex = pMax;
        questionIndex = -1;
        imageState.manualCorners = null;
        imageState.overrideBarcode = null;
        loadCurrentPage();
        if (fileIndex != -1) {
            pageList.ensureIndexIsVisible(pMax);
        }
        // In correction mode the same tab slot is switched between the questions box and a fresh
        // scroll pane with the calibration report, depending on the kind of page just loaded.
        if (calibrationTabIndex != -1 && currentPage != null) {
            if (currentPage.isRecoPageData()) {
                tabs.setComponentAt(calibrationTabIndex, questionsTab);
                tabs.setTitleAt(calibrationTabIndex, Messages.getDefaultMessage("reco.ti.questions.tab"));
            }
            else if (currentPage.isCalibrationPage()) {
                tabs.setComponentAt(calibrationTabIndex, new JScrollPane(calibrationPanel));
                tabs.setTitleAt(calibrationTabIndex, Messages.getDefaultMessage("reco.ti.calibration.tab"));
                calibrationPanel.showPage(currentPage);
            }
        }
    }

    /**
     * Writes the page back to its result file through Bounds.save; a write error is reported
     * through ErrorDispatcher and not rethrown, so navigation goes on with the page unsaved.
     */
    final void saveCurrentPage() {
        // Save current page; calibration pages are not saved here.
        if ((currentPage == null) || (currentFile == null) || currentPage.isCalibrationPage()) {
            return;
        }
        try {
            logger.debug("saving page" + currentPage.getPage() +
                " | Id: " + currentPage.getId() +
                " ; " + currentFile.getAbsolutePath());
            Bounds.save(currentFile, currentPage);
        }
        catch (IOException pE) {
            ErrorDispatcher.notifyError(
                Messages.getDefaultMessage("reco.er.could.not.save.reco.result.file", currentFile.getAbsolutePath()),
                pE,
                false,
                null,
                getClass()
            );
        }
    }

    /**
     * Takes the file from the same source selectFileIndex checked the index against, selects it in
     * the list, and reads its data through the cache; the ignore toggle is then synced without
     * firing its listener.
     */
    final void loadCurrentPage() {
        if (fileIndex == -1) {
            currentPage = null;
            return;
        }
        currentFile = null;
        if (pageList.usesOwnModel) {
            currentFile = (File)pageList.getModel().getElementAt(fileIndex);
        }
        else if (showAllToggle.isSelected()) {
            currentFile = allFiles.get(fileIndex);
        }
        else {
            currentFile = (File)problemFiles.get(fileIndex);
        }

        pageList.setSelectedIndex(fileIndex);
        currentPage = recDataFetcher.fetchRecData(currentFile);
        updateIgnoreToggle();
    }

    private static JSeparator createSeparator(int orientation) {
        JSeparator separator = new JSeparator(orientation);
        separator.setForeground(AppContext.getTheme().getBorderColor());
        return separator;
    }

    /**
     * Clears any selected digit (saving the page first) before the view is rebuilt. The list is
     * scrolled only for indexes above zero, and when update is false only the zoom controls
     * change.
     */
    protected final void selectQuestion(int pQuestionIndex, boolean update) {
        questionIndex = pQuestionIndex;
        clearAnswer(false);
        if ((pQuestionIndex > 0) && (questionList != null)) {
            questionList.ensureIndexIsVisible(pQuestionIndex);
        }
        updateZoomControls();
        if (update) {
            updateView();
            updateHints(false);
        }
        logger.debug("questIndex " + questionIndex);
    }

    /**
     * Builds the filter toggles, support buttons, optional extra panel, the page list with its
     * renderer and listeners, the ignore toggle and any subclass buttons.
     */
    private Component buildPageListPanel() {
        MigPanel pageListPanel = new MigPanel(new LC().fill().insets("0", "5", "5", "5"));

        ignoreToggle = new JToggleButton(Messages.getDefaultMessage("reco.bt.ignore.page"), false);
        ignoreToggle.putClientProperty("JButton.buttonType", "square");
        ignoreListener = new IgnoreCheckListener(this);
        ignoreToggle.addItemListener(ignoreListener);

        MigPanel extraPanel = createExtraPanel();

        pageList = createPageList();
        // The extra panel exists by now, so a binding to its filter field can be made.
        pageList.setBinding(createListBinding());
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pageSelectionListener = new PageSelectionListener(this);

        pageList.addListSelectionListener(pageSelectionListener);
        pageList.setCellRenderer(new RecoReviewFileCellRenderer(this));
        pageList.addMouseListener(new PageListMouseListener(this));
        JScrollPane scrollPane =
            UiFactory.createScrollPane(
                pageList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
            );
        showErrorsToggle = new JToggleButton(
            IconLoader.loadIcon("but_reco_show_only_error_pages.png")
        );
        showErrorsToggle.setDisabledIcon(
            IconLoader.loadIcon("but_reco_show_only_error_pages_disabled.png")
        );
        showAllToggle = new JToggleButton(
            IconLoader.loadIcon("but_reco_show_all_pages.png")
        );
        showAllToggle.setDisabledIcon(IconLoader.loadIcon("but_reco_show_all_pages_disabled.png"));
        ButtonGroup bg = new ButtonGroup();
        bg.add(showErrorsToggle);
        bg.add(showAllToggle);

        RecoReviewModeListener bl3 = new RecoReviewModeListener(this);

        showErrorsToggle.addActionListener(bl3);
        showAllToggle.addActionListener(bl3);
        showErrorsToggle.setToolTipText(Messages.getDefaultMessage("reco.tt.show.only.errors"));
        showAllToggle.setToolTipText(Messages.getDefaultMessage("reco.tt.show.all.pages"));

        // On macOS the two filter toggles are drawn as one segmented control with no gap between
        // them.
        CC cc = new CC().split(2);
        if (AppPaths.isMac()) {
            cc.gapAfter("0");
            showErrorsToggle.putClientProperty("JButton.buttonType", "segmented");
            showAllToggle.putClientProperty("JButton.buttonType", "segmented");
            showErrorsToggle.putClientProperty("JButton.segmentPosition", "first");
            showAllToggle.putClientProperty("JButton.segmentPosition", "last");
        }
        pageListPanel.add(showErrorsToggle, cc);
        pageListPanel.add(showAllToggle);
        // Both support buttons share one uploader dialog and one export task.
        SendFilesDialog xmlUploader = new SendFilesDialog(true, true);
        final TestDataExportTask testcaseDataExporter = new TestDataExportTask();
        ImageIcon supportIcon = IconLoader.loadIcon("talvano_support.png");
        supportButton = new JButton(supportIcon);
        // The button is fixed to the icon size plus padding, e.g. a 16x16 icon gives a 24x22
        // button.
        Dimension size = new Dimension(
            supportIcon.getIconWidth() + 8,
            supportIcon.getIconHeight() + 6
        );
        supportButton.setSize(size);
        supportButton.setMinimumSize(size);
        supportButton.setMaximumSize(size);
        supportButton.setPreferredSize(size);
        supportButton.setToolTipText(Messages.getDefaultMessage("reco.tt.send.page.to.support"));
        supportButton.addActionListener(new CurrentPageRecoExportAction(this, testcaseDataExporter, xmlUploader));
        pageListPanel.add(supportButton, new CC().tag("right").split(2));

        ImageIcon supportAllIcon = IconLoader.loadIcon("talvano_support_all.png");
        supportAllButton = new JButton(supportAllIcon);
        Dimension size2 = new Dimension(
            supportAllIcon.getIconWidth() + 8,
            supportAllIcon.getIconHeight() + 6
        );
        supportAllButton.setSize(size2);
        supportAllButton.setMinimumSize(size2);
        supportAllButton.setMaximumSize(size2);
        supportAllButton.setPreferredSize(size2);
        supportAllButton.setToolTipText(
            Messages.getDefaultMessage("reco.tt.send.all.pages.to.support")
        );
        supportAllButton.addActionListener(new AllFilesRecoExportAction(this, testcaseDataExporter, xmlUploader));
        pageListPanel.add(supportAllButton, new CC().tag("right").wrap());

        if (extraPanel != null) {
            pageListPanel.add(
                extraPanel,
                new CC().spanX().growX().growY(15f).pad(0, 0, 0, 0).wrap()
            );
        }

        pageListPanel.add(scrollPane, new CC().grow().minHeight("45").wrap().spanX());
        pageListPanel.add(ignoreToggle, new CC().spanX().split());
        for (Iterator iterator = createActionButtons().iterator();
             iterator.hasNext(); ) {
            JButton button = (JButton)iterator.next();
            pageListPanel.add(button, new CC().wrap());
        }
        return pageListPanel;
    }

    /**
     * The listener is detached while the toggle is set so that syncing the state does not run
     * IgnoreCheckListener and mark the page again.
     */
    protected final void updateIgnoreToggle() {
        ignoreToggle.removeItemListener(ignoreListener);
        ignoreToggle.setSelected((currentPage != null) && currentPage.isIgnored());
        ignoreToggle.setToolTipText(ignoreToggle.isSelected() ? Messages.getDefaultMessage("reco.unignore.curr.page") :
            Messages.getDefaultMessage("reco.ignore.curr.page"));
        ignoreToggle.addItemListener(ignoreListener);
    }

    protected BackgroundTaskList createPageList() {
        return new BackgroundTaskList(null);
    }

    /** The binding that filters the page list by a text field; null when the view has no filter. */
    protected TextFieldBinding createListBinding() {
        return null;
    }

    protected List createActionButtons() {
        return new ArrayList();
    }

    void onReset() {

    }

    /**
     * Tab order matters to updateView, which uses fixed indexes: 0 corners, 1 id, 2 barcode when
     * hasBarcodeTab, then the questions tab, which is added only in correction mode.
     */
    protected Component buildTabs() {
        tabs = new JTabbedPane();
        String title = Messages.getDefaultMessage("reco.ti.corner.tab");
        cornerTab = new CornerPanel(this);
        tabs.addTab(title, cornerTab.panel);

        // compose id panel
        String idTitle = Messages.getDefaultMessage("reco.ti.id.tab");
        Box idBox = Box.createVerticalBox();

        idBox.add(
            UiFactory.createVerticalBox(new Component[] {
                UiFactory.createLabel(
                    Messages.getDefaultMessage("reco.id.tab.enter.id.manually")
                )
            })
        );
        idField = new JTextField(7);
        idField.setMaximumSize(idField.getPreferredSize());

        idBox.add(UiFactory.createVerticalBox(new Component[] { idField }));

        rotationCombo = new JComboBox();
        rotationCombo.addItem(notRotatedText);
        rotationCombo.addItem(rotated180Text);
        rotationCombo.setMaximumSize(rotationCombo.getPreferredSize());

        idBox.add(UiFactory.createVerticalBox(new Component[] { rotationCombo }));

        JButton applyIdButton = UiFactory.createButton(Messages.getDefaultMessage("generic.bt.apply"));

        // Pressing Enter in the id field runs the same action as the apply button.
        ManualIdSubmitAction idApplyBtnListener = new ManualIdSubmitAction(this);

        applyIdButton.addActionListener(idApplyBtnListener);
        idField.addActionListener(idApplyBtnListener);
        TooltipButton showIdButton =
            UiFactory.createButton(
                Messages.getDefaultMessage("reco.bt.show.id")
            );
        showIdButton.addActionListener(new ShowIdListener(this));

        idBox.add(UiFactory.createVerticalBox(new Component[] { applyIdButton }));
        idBox.add(UiFactory.createVerticalBox(new Component[] { showIdButton }));

        idBox.add(Box.createVerticalGlue());
        tabs.addTab(idTitle, idBox);

        if (hasBarcodeTab()) {
            tabs.addTab(Messages.getDefaultMessage("reco.ti.bc128.tab"), createBarcodePanel());
        }

        Box questions = Box.createVerticalBox();
        questions.add(
            DialogUtils.createRightAlignedRowDefault(new Component[] {
                UiFactory.createLabel(Messages.getDefaultMessage("reco.quest.tab.correct.questions"))
            })
        );

        questionList = new JList();
        questionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        questionList.setCellRenderer(new QuestionListCellRenderer(this));
        questionSelectionListener = new QuestionListSelectionListener(this);
        questionList.addListSelectionListener(questionSelectionListener);

        JScrollPane qScroller = UiFactory.createScrollPane(questionList);
        qScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        qScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        questions.add(qScroller);

        questionsTab = questions;
        calibrationPanel = new CalibrationReportPanel();

        if (correctionMode) {
            tabs.addTab(Messages.getDefaultMessage("reco.ti.questions.tab"), questionsTab);
            // calibrationTabIndex is set only here, so outside correction mode the calibration
            // swap in selectFileIndex never happens.
            calibrationTabIndex = tabs.indexOfComponent(questionsTab);
        }

        tabs.addChangeListener(new RecoReviewTabChangeListener(this));

        ZoomRefreshListener zoomAction = new ZoomRefreshListener(this);

        // The zoom in/out pair lives here next to the tabs; updateZoomControls needs these
        // toggles, so it must not run before buildTabs.
        zoomInToggle = UiFactory.createToggleButton("zoom_increase", "png", Messages.getDefaultMessage("generic.zoom.increase.tt"), zoomAction, false);
        zoomInToggle.addItemListener(new ZoomInToggleListener(this));

        zoomOutToggle = UiFactory.createToggleButton("zoom_decrease", "png", Messages.getDefaultMessage("generic.zoom.decrease.tt"), zoomAction, true);
        zoomOutToggle.addItemListener(new ZoomOutToggleListener(this));
        UiFactory.createButtonGroup(new AbstractButton[] { zoomInToggle, zoomOutToggle });

        // Panel with the tabs and the zoom controls
        MigPanel tabPanel = new MigPanel(new LC().fill().insets("5", "5", "5", "5"));

        tabPanel.add(tabs, new CC().grow());
        tabPanel.add(zoomOutToggle, new CC().flowY().split(2));
        tabPanel.add(zoomInToggle);
        return tabPanel;
    }

    protected MigPanel createExtraPanel() {
        return null;
    }

    protected String getNextIconName() {
        return "right.png";
    }

    /**
     * Returns false when the project has no image for the current file, leaving the image state as
     * it was. Otherwise the image goes to the recognition state and the decider; a questionnaire
     * is loaded only when an XML directory exists and a path is found, so the previous
     * questionnaire stays set when none is found.
     */
    protected final boolean loadImageForPage() {
        ScanFolders project = AppContext.getProject();
        File imageFile = project.findImageFor(currentFile);
        if (imageFile == null) {
            return false;
        }
        imageState.setImageFile(imageFile);
        if (questionnaireDecider != null) {
            questionnaireDecider.setImageFile(imageFile);
        }
        File xmlDir = project.xmlDir;
        if (xmlDir != null) {
            String path = Questionnaire.readXmlForPdf(imageFile, xmlDir);
            if (path != null) {
                Questionnaire q = Questionnaire.createNew(path);
                imageState.questionnaire = q;
            }
        }
        return true;
    }

    /**
     * Button states are updated first, then the list selection is moved to currentFile; this helps
     * after the list content has changed under the current page.
     */
    public final void refreshSelection() {
        updateButtonStates();
        if (fileIndex != -1) {
            // detach list selection listener while we update the page list selection
            pageList.removeListSelectionListener(pageSelectionListener);
            pageList.setSelectedValue(currentFile, true);
            pageList.addListSelectionListener(pageSelectionListener);
        }
        updateView();
    }

    /**
     * Rebuilds the side of the view from fileIndex, questionIndex and the page state: which tabs
     * are enabled and selected, zoom availability, id and rotation fields, the question list and
     * the hints, then shows the image and tells the change listener.
     */
    protected final void updateView() {
        boolean allowZoom = true;
        int tabCount = tabs.getComponentCount();
        if (fileIndex == -1) {
            for (int i = 0; i < tabCount; i++) {
                tabs.setEnabledAt(i, false);
            }
            cornerTab.setEditable(false);
            tabs.setSelectedIndex(0);
            zoomOutToggle.setSelected(true);
            allowZoom = false;
            updateZoomControls();
        }
        else {
            cornerTab.setEditable(true);
            // A page counts as editable only when its corners are plausible and no temporary
            // corner edit is pending.
            boolean probablyEditable = currentPage.metaInformation.checkCornerPlausibility();
            probablyEditable = probablyEditable && !currentPage.hasNonCommittedTempCorners();
            boolean barcodeProblem = currentPage.barcodeProblem();

            // The corner indexes (-2 to -5) and -8 always keep the corner tab, as does a page
            // whose corners are not plausible.
            if (probablyEditable
                && (questionIndex != -2)
                && (questionIndex != -3)
                && (questionIndex != -4)
                && (questionIndex != -5)
                && (questionIndex != -8)) {
                // show questionnaire
                if (!barcodeProblem && !(questionIndex == -6)) {
                    // The barcode tab at index 2 is chosen when a finished page has an enabled
                    // barcode, or when -7 is selected; later tabs stay usable only while the page
                    // is not done.
                    if ((hasBarcodeTab() && isBarcodeEnabled() && isPageDone(currentPage))
                        || (questionIndex == -7)) {
                        // show barcode tab
                        for (int i = 0; i < 3; i++) {
                            tabs.setEnabledAt(i, true);
                        }
                        allowZoom = !isPageDone(currentPage);
                        for (int i = 3; i < tabCount; i++) {
                            tabs.setEnabledAt(i, allowZoom);
                        }
                        tabs.setSelectedIndex(2);
                    }
                    else {
                        for (int i = 0; i < tabCount; i++) {
                            tabs.setEnabledAt(i, true);
                        }
                        // The larger of the two indexes finds the slot whether it now holds the
                        // questions box or the calibration panel, which indexOfComponent alone
                        // would miss.
                        int maxT =
                            Math.max(
                                tabs.indexOfComponent(questionsTab),
                                calibrationTabIndex
                            );
                        tabs.setSelectedIndex(maxT);
                    }
                }
                else {
                    // A barcode problem forces selection -6 and zooms in, and leaves only the
                    // corner and id tabs usable until the id is fixed.
                    if (barcodeProblem) {
                        questionIndex = -6;
                        allowZoom = true;
                        zoomInToggle.setSelected(true);
                    }
                    tabs.setEnabledAt(0, true);
                    tabs.setEnabledAt(1, true);
                    for (int i = 2; i < tabCount; i++) {
                        tabs.setEnabledAt(i, !barcodeProblem);
                    }
                    tabs.setSelectedIndex(1);
                }
            }
            else {
                // show corner panel
                tabs.setEnabledAt(0, true);
                allowZoom = probablyEditable;
                for (int i = 1; i < tabCount; i++) {
                    tabs.setEnabledAt(i, probablyEditable);
                }
                tabs.setSelectedIndex(0);
            }
            // Expert mode turns off a disabled barcode tab, moving the selection to the id tab if
            // needed, and keeps every tab after the barcode tab open on calibration pages.
            if (AppContext.isExpertMode()) {
                if (hasBarcodeTab() && !isBarcodeEnabled()) {
                    tabs.setEnabledAt(2, false);
                    if (tabs.getSelectedIndex() == 2) {
                        tabs.setSelectedIndex(1);
                    }
                }

                if (currentPage.isCalibrationPage()) {
                    int n = 2;
                    if (hasBarcodeTab()) {
                        tabs.setEnabledAt(2, barcodeProblem);
                        n = 3;
                    }

                    for (int i = n; i < tabCount; i++) {
                        tabs.setEnabledAt(i, true);
                    }
                }
            }
        }
        zoomInToggle.setEnabled(allowZoom);
        zoomOutToggle.setEnabled(allowZoom);

        // Id and page are shown as "id.page", e.g. id 1234 on page 2 gives "1234.2"; id 0 leaves
        // the field empty.
        if ((fileIndex != -1) && (currentPage != null) && (currentPage.getId() != 0)) {
            idField.setText(currentPage.getId() + "." + currentPage.getPage());
        }
        else {
            idField.setText("");
        }

        if ((currentPage != null) && currentPage.isRotated()) {
            rotationCombo.setSelectedItem(rotated180Text);
        }
        else {
            rotationCombo.setSelectedItem(notRotatedText);
        }

        if (questionList != null) {
            questionLabels.clear();
            int qIdx = -1;
            if (currentPage != null) {
                // Calibration pages list each question's string value; other pages use the
                // formatter, and a label that repeats is added only once.
                for (int i1 = 0; i1 < currentPage.getQuestionCount(); i1++) {
                    String questIdAtIdx = currentPage.getQuestionIdAt(i1);
                    if (currentPage.isCalibrationPage()) {
                        questionLabels.add(currentPage.getQuestion(questIdAtIdx).getStringValue());
                    }
                    else {
                        String s = questionFormatter.formatLabel(currentPage.getQuestion(questIdAtIdx), currentPage.getId());
                        if (!questionLabels.contains(s)) {
                            questionLabels.add(s);
                        }
                    }
                }

                if (questionIndex >= 0) {
                    qIdx = questionIndex;
                }
            }

            // The listener is detached while the model is replaced and the row reselected, so
            // rebuilding the list does not come back as a user selection.
            questionList.removeListSelectionListener(questionSelectionListener);
            questionList.setModel(new ListModelBase(questionLabels));
            if (qIdx != -1) {
                questionList.setSelectedIndex(qIdx);
            }
            else {
                questionList.clearSelection();
            }
            questionList.addListSelectionListener(questionSelectionListener);
        }
        onViewUpdate();
        // buttons
        cornerTab.updateButtons();
        updateHints(true);

        showCurrentPage();

        if (changeListener != null) {
            changeListener.actionPerformed(null);
        }
        focusPanel(ProcessStep.MAIN);
    }

    /**
     * A barcode problem always wins: focus goes to the id field with its text selected for
     * retyping, whatever step was asked for.
     */
    protected final void focusPanel(ProcessStep step) {
        if ((currentPage != null) && currentPage.barcodeProblem()) {
            idField.selectAll();
            idField.requestFocusInWindow();
        }
        else {
            switch (step) {
                case SCAN:
                    imagePanel.focusImage();
                    break;
                case NEXTPROBLEM:
                    nextProblemButton.requestFocusInWindow();
                    break;
                default:
                case MAIN:
                    mainPanel.requestFocusInWindow();
                    break;
            }
        }
    }

    protected Component createBarcodePanel() {
        throw new UnsupportedOperationException();
    }

    protected boolean hasBarcodeTab() {
        return false;
    }

    protected boolean isBarcodeEnabled() {
        return true;
    }

    public boolean isPageDone(AbstractRecognizedPage p) {
        return false;
    }

    protected void onViewUpdate() {
    }

    /**
     * Builds two texts: the reasons the page or selected question needs correction for hintPane,
     * and the keyboard help for the label. With two or more reasons they form a bullet list (e.g.
     * "<ul ...><li>A<li>B</ul>"), with one it is "A<br />". Reasons ignored by the question and
     * marked ignorable are greyed out.
     */
    private void updateHints(boolean updatePageHint) {
        String text = "";

        String shText = "";

        if (fileIndex != -1) {
            if (questionIndex >= 0) {
                final String qId = currentPage.getQuestionIdAt(questionIndex);
                final Set needsCorrectionReasons = currentPage.getNeedsCorrectionReasons(qId);
                boolean list = needsCorrectionReasons.size() > 1;

                for (Iterator iterator = needsCorrectionReasons.iterator();
                     iterator.hasNext(); ) {
                    final NeedsCorrectionReason reason = (NeedsCorrectionReason)iterator.next();
                    String s;

                    if (currentPage.getQuestion(qId).ignoresNeedsCorrectionReasons() && reason.isIgnorable()) {
                        s = "<span style=\"color: #808080; font-size: 12pt\">" + reason.getReason() + "</span>";
                    }
                    else {
                        s = reason.getReason();
                    }

                    if (list) {
                        text += "<li>" + s;
                    }
                    else {
                        text += s + "<br />";
                    }
                }

                if (list) {
                    text = "<ul style=\"margin:0 0 0 10px\">" + text + "</ul>";
                }

                if (currentPage.isRecoPageData()) {
                    RecoQuestionData question = currentPage.getQuestion(qId);
                    shText += buildKeyboardHint(question, needsCorrectionReasons);
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.updown");
                }
            }
            else {
                NeedsCorrectionReason needsCorrectionReason = currentPage.getPageNeedsCorrectionReason();

                if (needsCorrectionReason != null) {
                    text = needsCorrectionReason.getReason();
                }
                else {
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.updown");
                }
            }
        }

        if (nextProblemButton.isEnabled()) {
            shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.nextprob");
        }
        // Short help texts, under 75 characters, get the no-selection hint added so the label is
        // not nearly empty.
        if (shText.length() < 75) {
            shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.nosel");
        }
        if (updatePageHint) {
            if (Stuff.isEmpty(text, true)) {
                hintPane.setText("&nbsp;");
            }
            else {
                hintPane.setText("<html>" + text + "</html>");
                // Moving the caret to the start scrolls the hint pane back to the top for each new
                // text.
                hintPane.setCaretPosition(0);
            }
        }
        keyboardHintLabel.setText("<html>" + shText + "</html>");
    }

    /**
     * Help depends on the question type; for number questions it also depends on whether reasons
     * remain, whether only invalid-marked digits are left, and whether a digit is being edited.
     * Other types get no help text.
     */
    protected String buildKeyboardHint(RecoQuestionData question, Set needsCorrectionReasons) {
        String shText = "";
        final boolean hasNeedsCorrectionReasons = !needsCorrectionReasons.isEmpty();

        switch (question.getType()) {
            case SINGLE_SEL_QUESTION:
                shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.singsel");
                break;
            case MULTI_SEL_QUESTION:
            case K_PRIM:

                if (hasNeedsCorrectionReasons) {
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.multisel.minus.accepts");
                }
                else {
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.multisel");
                }
                break;
            case FREETEXT_QUESTION:
                shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.freeq");
                break;
            case NUM_MATRIX_QUESTION:
            case NUM_RECO_QUESTION:


                if (hasNeedsCorrectionReasons) {
                    if (question.onlyInvalidMarkedDigits()) {
                        shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.acceptnumber");
                    }
                    else {
                        shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.digitset");
                        shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.digitinvalid");
                        shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.digitempty");
                    }
                }
                else if (selectedDigit == null) {
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.choosedigit");
                }
                else {
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.digitset");
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.digitinvalid");
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.digitempty");
                    shText += Messages.getDefaultMessage("reco.in.keyboard.behavior.stopediting");
                }
                break;
            default:
                break;
        }
        return shText;
    }

    /**
     * With 7 problem files and 5 solved, 2 remain: next-problem is on and finish is off. At 0
     * remaining, the dialog shows only when the next-problem button was still on, so it appears
     * once when the last problem is solved and not on later updates.
     */
    protected final void updateButtonStates() {
        int i = problemFiles.size() - solvedFiles.size();
        if (i > 0) {
            nextProblemButton.setEnabled(true);
            finishButton.setToolTipText(Messages.getDefaultMessage("reco.tt.finish.problems.left"));
            finishButton.setEnabled(false);
        }
        else {
            if (nextProblemButton.isEnabled()) {
                showAllResolvedMessage();
            }
            finishButton.setEnabled(true);
            nextProblemButton.setEnabled(false);
            finishButton.setToolTipText(null);
        }
        supportButton.setEnabled(currentFile != null && currentPage != null);
        supportAllButton.setEnabled(allFiles.isEmpty() == false);
    }

    private void showAllResolvedMessage() {
        if (titleText != null) {
            UiFactory.showHtmlDialog(
                Messages.getDefaultMessage("reco.ti.all.problems.resolved"),
                FormatHelper.wrapHtml(titleText)
            );
        }
    }

    /**
     * Shows exactly one of the empty, image-missing and image panels. If the result file no longer
     * matches its image, a dialog is shown and nothing else changes. If the image loads in the
     * background, the method returns early and leaves panels and focus to EdtTaskRunner.
     */
    protected final void showCurrentPage() {
        if (fileIndex == -1) {
            imageMissingPanel.setVisible(false);
            keyboardPanel.setVisible(false);
            emptyPanel.setVisible(true);
        }
        else {
            ScanFolders project = AppContext.getProject();
            File imageFile = project.findImageFor(currentFile);
            if (imageFile == null) {
                emptyPanel.setVisible(false);
                keyboardPanel.setVisible(false);
                imageMissingLabel.setText(Messages.getDefaultMessage("reco.er.image.not.found", currentFile.getName()));
                imageMissingPanel.setVisible(true);
                return;
            }

            if (!currentPage.coversImage(imageFile)) {
                ImageChangedDialog.showFileChanged(imageFile);
                return;
            }
            String questId = null;
            String mode;
            // The negative indexes become named selection modes for the image panel, e.g. -2 gives
            // "TL"; -1 and -8 both give "ALL_SEL"; a real question index gives its question id.
            if (questionIndex == -1) {
                mode = "ALL_SEL";
            }
            else if (questionIndex == -2) {
                mode = "TL";
            }
            else if (questionIndex == -3) {
                mode = "TR";
            }
            else if (questionIndex == -4) {
                mode = "BL";
            }
            else if (questionIndex == -5) {
                mode = "BR";
            }
            else if (questionIndex == -6) {
                mode = "BAR";
            }
            else if (questionIndex == -7) {
                mode = "BARCODE128";
            }
            else if (questionIndex == -8) {
                mode = "ALL_SEL";
            }
            else {
                questId = currentPage.getQuestionIdAt(questionIndex);
                logger.debug("qId = " + questId);
                mode = questId;
            }

            int zoomMode = currentZoomMode();

            BackgroundTask bgTask = imagePanel.loadImage(
                imageFile,
                currentFile,
                currentPage,
                zoomMode,
                questId,
                project.pngDir,
                true
            );

            if (bgTask != null) { // image gets loaded via background task
                bgTask.setFinishedListener(new EdtTaskRunner(this));
                ActionRunner.queueAction(bgTask);
                return;
            }

            emptyPanel.setVisible(false);
            imageMissingPanel.setVisible(false);
            keyboardPanel.setVisible(true);
            mainPanel.repaint();
            imagePanel.showSelection(mode);
        }

        // Focus goes to the next-problem button while problem files exist, else to the image.
        if (!problemFiles.isEmpty()) {
            focusPanel(ProcessStep.NEXTPROBLEM);
        }
        else {
            focusPanel(ProcessStep.SCAN);
        }
    }

    /**
     * A centred column with the keyboard icon above the label, the label capped at 300 pixels
     * wide.
     */
    private static MigPanel createImagePanel(JLabel label) {
        MigPanel migPanel = new MigPanel(
            new LC().flowY().align("c", "c")
        );

        migPanel.add(new JLabel(keyboardIcon), new CC().split(2).gapBottom("20"));
        migPanel.add(label, new CC().maxWidth("300"));
        return migPanel;
    }

    @Override
    public void selectAnswer(String questionId, @Nullable Integer checkBoxId, boolean refreshView) {
        if (currentPage.isRecoPageData()) {
            if (("-4".equals(questionId)) && (checkBoxId == null)) {
                return;
            }
            RecoPageData pageData = currentPage.getRecoPageData();

            if (!refreshView && (checkBoxId != null)) {
                RecoState answerSate = pageData.getQuestion(questionId).getAnswer(checkBoxId).getCheckboxState();

                if (answerSate == RecoState.UNDECIDED) {
                    pageData.correct(questionId, checkBoxId);
                }
            }
            pageData.correct(questionId, checkBoxId);

            savePage();

            updateButtonStates();
            imagePanel.scrollPane.repaint();
            pageList.repaint();
            updateView();
            updateHints(false);
        }
    }

    /**
     * Reruns the correction check for each file with progress reports, using the same filing rules
     * as updateFileLists. A file that cannot be read is skipped, but the loop's index still
     * advances, so the progress count stays right. Needs solvedFiles, so startProcessing must have
     * run.
     */
    protected final void checkNeedsCorrection(List files, ImportProgressListener pListener) {
        ScanFolders project = AppContext.getProject();

        int count = files.size();
        int index = 0;
        String progressMessage = "";
        RemainingTimeEstimator remainingTimeEstimator = new RemainingTimeEstimator(count);

        for (Iterator i = files.iterator(); i.hasNext(); index++) {
            File curFile = (File)i.next();

            pListener.fireProgress(
                index,
                count,
                progressMessage,
                Messages.getDefaultMessage(
                    "reco.pr.checking.needs.correction",
                    Integer.valueOf(index + 1),
                    Integer.valueOf(count),
                    remainingTimeEstimator.estimateRemaining(index + 1)
                )
            );

            AbstractRecognizedPage p = recDataFetcher.fetchRecData(curFile);
            if (p == null) {
                continue;
            }

            // exportHandler is asked for the page name both without and with detail, the two forms
            // PageLabels.describePage can request.
            exportHandler.exportPage(p, curFile, false);
            exportHandler.exportPage(p, curFile, true);
            if (!needsCorrectionFor(p)) {
                if (problemFiles.contains(curFile)) {
                    if (!solvedFiles.contains(curFile)) {
                        solvedFiles.add(curFile);
                        project.moveFileToFolder(curFile, ScanFolders.classify(p));
                    }
                }
            }
            else {
                // A file that was solved before and needs correction again is taken off
                // solvedFiles; it is moved only when its list membership actually changed.
                boolean mustMove = solvedFiles.remove(curFile);
                if (!problemFiles.contains(curFile)) {
                    problemFiles.add(curFile);
                    mustMove = true;
                }
                if (mustMove) {
                    project.moveFileToFolder(curFile, ScanFolders.classify(p));
                }
            }
        }
    }

    /**
     * Refiles the current page after an edit; a null page does nothing.
     */
    protected final void savePage() {
        updateFileLists(currentPage, currentFile);
    }

    /**
     * A page that no longer needs correction is marked solved and moved only if it is an unsolved
     * problem file; a file that was never a problem is left where it is. A page that needs
     * correction joins problemFiles and is moved when it was solved before or was not yet a
     * problem.
     */
    protected final void updateFileLists(AbstractRecognizedPage p, File curFile) {
        if (p == null) {
            return;
        }

        ScanFolders project = AppContext.getProject();
        if (!needsCorrectionFor(p)) {
            if (problemFiles.contains(curFile)) {
                if (!solvedFiles.contains(curFile)) {
                    solvedFiles.add(curFile);
                    project.moveFileToFolder(curFile, ScanFolders.classify(currentPage));
                }
            }
        }
        else {
            boolean mustMove = solvedFiles.remove(curFile);

            if (!problemFiles.contains(curFile)) {
                problemFiles.add(curFile);
                mustMove = true;
            }

            if (mustMove) {
                project.moveFileToFolder(curFile, ScanFolders.classify(p));
            }
        }
    }

    @Override
    public final void selectCheckbox(String questionId, @Nullable Integer checkBoxId) {
        if (currentPage.isRecoPageData()) {
            RecoPageData pageData = currentPage.getRecoPageData();

            if ((questionId != null) && (checkBoxId != null) && (checkBoxId.intValue() == -2)) {
                clearAnswer(false);
                pageData.switchNumQRefuse(questionId);
            }
            else if (pageData.getOverrideValue(questionId) != null) {
                return; // cant change checkbox selection after an override
            }
            else if ((questionId != null) && (checkBoxId == null)) {
                final RecoQuestionData question = pageData.getQuestion(questionId);

                question.setIgnoresNeedsCorrectionReasons(true);
            }
            else if (checkBoxId != null && (checkBoxId <= pageData.getNumberRecoFieldCount(questionId))) {
                logger.info("rdc: " + pageData.getQuestion(questionId).getAnswer(checkBoxId.intValue()).getNumberRecoDigitClass());
                selectedDigit = checkBoxId;
                imagePanel.selectDigit(questionId, checkBoxId);
            }

            savePage();

            updateButtonStates();
            imagePanel.scrollPane.repaint();
            pageList.repaint();
            updateView();
            updateHints(false);
        }
    }

    /**
     * A null box always clears the digit selection; a box number above the question's checkbox
     * answer count is ignored.
     */
    void setAnswer(String questionId, Integer checkBoxId, boolean update) {
        if ((checkBoxId == null) || (checkBoxId <= currentPage.countCheckboxAnswers(questionId))) {
            selectedDigit = checkBoxId;
            imagePanel.selectDigit(questionId, checkBoxId);
            updateButtonStates();
            imagePanel.scrollPane.repaint();
            pageList.repaint();
            if (update) {
                updateView();
                updateHints(false);
            }
        }
    }

    /**
     * The page is refiled before the selection is cleared, so an edit made on the old digit
     * reaches the file lists.
     */
    void clearAnswer(boolean update) {
        savePage();
        setAnswer(null, null, update);
    }

    @Override
    public final void moveTo(Point pPoint) {
        getTempCornerPoint().setLocation(pPoint);
        getBackupCornerPoint().setNull();

        updateView();
        imagePanel.scrollPane.repaint();
    }

    /**
     * For a page turned by 180 degrees each screen corner lies on the opposite image corner: -2
     * uses TL normally but BR when rotated, -3 TR or BL, -4 BL or TR, -5 BR or TL.
     */
    final DoublePoint getTempCornerPoint() {
        DoublePoint dp;
        boolean rotated = currentPage.isRotated();
        switch (questionIndex) {
            case -2:
                dp = rotated ?
                    this.currentPage.getTempImageBR(false) :
                    this.currentPage.getTempImageTL(false);
                break;
            case -3:
                dp = rotated ?
                    this.currentPage.getTempImageBL(false) :
                    this.currentPage.getTempImageTR(false);
                break;
            case -4:
                dp = rotated ?
                    this.currentPage.getTempImageTR(false) :
                    this.currentPage.getTempImageBL(false);
                break;
            case -5:
                dp = rotated ?
                    this.currentPage.getTempImageTL(false) :
                    this.currentPage.getTempImageBR(false);
                break;
            default:
                throw new IllegalStateException("should not happen, programming error");
        }
        return dp;
    }

    /**
     * Uses the same corner mapping as getTempCornerPoint, but for the saved backup corners.
     */
    final DoublePoint getBackupCornerPoint() {
        DoublePoint dp;
        boolean rotated = currentPage.isRotated();
        switch (questionIndex) {
            case -2:
                dp = rotated ?
                    this.currentPage.getBackupBR() :
                    this.currentPage.getBackupTL();
                break;
            case -3:
                dp = rotated ?
                    this.currentPage.getBackupBL() :
                    this.currentPage.getBackupTR();
                break;
            case -4:
                dp = rotated ?
                    this.currentPage.getBackupTR() :
                    this.currentPage.getBackupBL();
                break;
            case -5:
                dp = rotated ?
                    this.currentPage.getBackupTL() :
                    this.currentPage.getBackupBR();
                break;
            default:
                throw new IllegalStateException("should not happen, programming error");
        }
        return dp;
    }

    @Override
    public final void selectQuestion(String questionId) {
        if (currentPage.isRecoPageData()) {
            RecoPageData p = currentPage.getRecoPageData();
            p.correctFree(questionId);

            savePage();

            updateButtonStates();
            imagePanel.scrollPane.repaint();
            pageList.repaint();
            updateView();
            updateHints(false);
        }
    }

    @Override
    public final void selectField(String questionId, int fieldIndex) {
        if (currentPage.isRecoPageData()) {
            RecoPageData p = currentPage.getRecoPageData();
            p.correctFree(questionId, -3);
            savePage();

            updateButtonStates();
            imagePanel.scrollPane.repaint();
            pageList.repaint();
            updateView();
            updateHints(false);
        }
    }

    @Override
    public final boolean isActive() {
        if (fileIndex == -1) {
            return false;
        }

        if (questionIndex > 0) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isPaused() {
        if (fileIndex == -1) {
            return false;
        }
        else if (questionIndex < 0) {
            if (currentPage.getQuestionCount() > 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else if (questionIndex < (currentPage.getQuestionCount() - 1)) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final boolean isStopped() {
        return nextProblemButton.isEnabled();
    }

    /**
     * The PageControl calls are routed to the keyboard actions with a null event: stop goes back a
     * question, resume moves on, reset jumps to the next problem.
     */
    @Override
    public final void stop() {
        prevQuestionAction.actionPerformed(null);
    }

    @Override
    public final void resume() {
        nextQuestionAction.actionPerformed(null);
    }

    @Override
    public final void reset() {
        nextProblemAction.actionPerformed(null);
    }

    /** A question picked on the page image (its id) becomes the selected question. */
    @Override
    public final void setStatus(String questionId) {
        selectQuestion(questionId);
    }

    @Override
    public final void moveWithBounds(String questionId, Point position, Rectangle numberCoords) {
        if (currentPage.isRecoPageData()) {
            NumberCorrectionDialog d = numberDialog;
            final RecoPageData p = currentPage.getRecoPageData();

            d.pageData = p;
            d.questionId = questionId;
            d.position = position;
            d.bounds = numberCoords;
            d.format = p.getQuestion(questionId).getNumberQuestionFormat();
            d.minValue = p.getQuestion(questionId).getNumberQuestionMinBound();
            d.maxValue = p.getQuestion(questionId).getNumberQuestionMaxBound();

            imagePanel.setAnnotationVisibility(AnnotationVisibility.QUESTION_FRAME);
            ActionRunner.execute(numberDialog);
        }
    }

    /**
     * Picks the first question whose id matches and shows it; a null or unknown id changes
     * nothing.
     */
    public final void selectQuestionById(@NonNls String questId) {
        if (questId == null) {
            return;
        }
        for (int i = 0; i < currentPage.getQuestionCount(); i++) {
            String id = currentPage.getQuestionIdAt(i);
            if (questId.equals(id)) {
                selectQuestion(i, true);
                showCurrentPage();
                return;
            }
        }
    }

    /**
     * Saves the current page, then readies one shared FileSortTask over allFiles with the given
     * finish listener. Returns null when the project has no input folder, though the task is still
     * set up for later calls.
     */
    public final BackgroundTask startFetchTask(Executable listener) {
        if (currentPage != null) {
            saveCurrentPage();
        }
        if (inputTask == null) {
            inputTask = new FileSortTask(recDataFetcher);
        }
        inputTask.setFinishedListener(listener);
        inputTask.files = allFiles;
        if (AppContext.getProject().getFolder(FolderType.INPUT) != null) {
            return inputTask;
        }
        return null;
    }

    /**
     * Copies the list's own model into a new list, but otherwise returns problemFiles or allFiles
     * itself, so changes by the caller reach the panel's lists.
     */
    List getShownFiles() {
        List files;
        if (pageList.usesOwnModel) {
            files = new ArrayList();
            for (int i = 0; i < pageList.getModel().getSize(); i++) {
                files.add(pageList.getModel().getElementAt(i));
            }
        }
        else if (showErrorsToggle.isSelected()) {
            files = problemFiles;
        }
        else {
            files = allFiles;
        }
        return files;
    }

    void setOverrideValue(String questionId, String value) {
        if (currentPage.isRecoPageData()) {
            currentPage.getRecoPageData().setOverrideValue(questionId, value);
            savePage();
            updateButtonStates();
            imagePanel.scrollPane.repaint();
            pageList.repaint();
            updateView();
            updateHints(false);
        }
    }

    boolean isShowAllSelected() {
        return showAllToggle.isSelected();
    }

    /**
     * Each element is cast to File, so a list with other objects throws ClassCastException.
     */
    static ListModel createFileListModel(List files) {
        DefaultListModel model = new DefaultListModel();
        for (Object file : files) {
            model.addElement((File) file);
        }
        return model;
    }

    /**
     * Refreshes the view only when the page data reports that the override changed, and returns
     * that result.
     */
    boolean setNextOverrideValue(String questionId, Integer value) {
        if (currentPage.isRecoPageData() && currentPage.getRecoPageData().setNextOverrideValue(questionId, value)) {
            savePage();
            updateButtonStates();
            imagePanel.scrollPane.repaint();
            pageList.repaint();
            updateView();
            updateHints(false);
            return true;
        }
        return false;
    }

    /** The files of the list now shown: the problem files, all files, or the list's own model. */
    List<File> getCurrentFiles() {
        return getShownFiles();
    }

    /**
     * Gives static callers the same list as getShownFiles, with the same sharing.
     */
    static List<File> access$600(RecoReviewPanel panel) {
        return panel.getShownFiles();
    }

    boolean isShowingAllFiles() {
        return isShowAllSelected();
    }

    static ListModel createListModel(List<File> files) {
        return createFileListModel(files);
    }

    /**
     * Whether the next question may be selected: a page is shown, it has no page-wide problem
     * (such as a missing corner or id), and a question follows the current one.
     */
    boolean isNavigationAllowed() {
        // With questionIndex -5 the check becomes 0 < count; with 3 questions and index 2 it is 3
        // < 3, so no next question.
        return currentPage != null && currentPage.getPageNeedsCorrectionReason() == null
                && Math.max(questionIndex, -1) + 1 < currentPage.getQuestionCount();
    }

    /** Whether a question before the current one may be selected. */
    boolean canSelectPrevious() {
        // Index 0 is the first question, so only indexes above it have a previous one.
        return currentPage != null && currentPage.getPageNeedsCorrectionReason() == null && questionIndex > 0;
    }

    /**
     * Lets the user type the text of a free-text question; the text becomes the override value of
     * the question. Cancelling keeps the value as it is.
     */
    void editFreetext(String questionId) {
        if (currentPage == null || !currentPage.isRecoPageData()) {
            return;
        }
        String old = currentPage.getRecoPageData().getOverrideValue(questionId);
        // The current override is the initial text; a null result means the dialog was cancelled.
        String text = (String) JOptionPane.showInputDialog(mainPanel, "Text der Freitextantwort:",
                null, JOptionPane.PLAIN_MESSAGE, null, null, old == null ? "" : old);
        if (text != null) {
            // Surrounding spaces are trimmed, and a blank entry clears the override by passing
            // null.
            setOverrideValue(questionId, text.trim().isEmpty() ? null : text.trim());
        }
    }
}
