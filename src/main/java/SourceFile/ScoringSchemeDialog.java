/*
 * A Swing dialog for managing scoring schemes, split into three lists (used, custom, built-in), an
 * editor for the selected scheme and a test area that evaluates that scheme against a real
 * question and the answers ticked for it. beforeShow loads the matching questions, sorts every
 * stored scheme into one of the lists and fills the editor. Selecting a row sets selectedScheme,
 * and the editor fields become writable only while the dirty flag is set. Deletions are first
 * staged in pendingAnswers and pendingSchemes and are resolved when the user confirms (validate3)
 * or closes (closeDialog). The flags updatesEnabled, refreshing and dirty decide which refreshes
 * may run and whether they may overwrite the editor fields.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import ognl.OgnlException;

import org.apache.log4j.Logger;

/**
 * Ermöglicht das Bearbeiten von Bepunktungsschemata.
 *
 */
@SuppressWarnings("serial")
public class ScoringSchemeDialog extends ZensusDialog {

    /**
     * Used only when evaluating the selected scheme for the live preview fails.
     */
    private static final Logger LOG = Logger.getLogger(ScoringSchemeDialog.class);

    //toolbar buttons
    private TooltipButton deleteButton;

    //buttons for editor
    private TooltipButton changeButton;
    /**
     * The reset and save buttons are enabled only while the editor is dirty, as set in
     * updateButtonStates.
     */
    private TooltipButton resetButton;
    private TooltipButton saveButton;

    //list models
    SortedListModel usedSchemes;
    /**
     * refreshSchemeLists places each loaded scheme into exactly one of these three models, and
     * closeDialog uses the same rules to restore staged schemes.
     */
    SortedListModel customSchemes;
    private SortedListModel builtInSchemes;

    //three lists for the schemes
    TooltipList usedSchemeList;
    /**
     * Each list shows one of the models above with single selection, so selectListRow can read the
     * selected scheme straight back from the list.
     */
    TooltipList customSchemeList;
    TooltipList builtInSchemeList;

    //parts of the editor
    private TextField2 nameField;
    /**
     * The two buttons form one button group. The selected one gives the ChoiceType that saveScheme
     * stores, that the duplicate-rule check compares and that refreshQuestions uses to filter
     * questions.
     */
    private JRadioButton singleChoiceButton;
    private JRadioButton multipleChoiceButton;
    /**
     * Expression and description start read-only, and updateButtonStates makes them writable only
     * while dirty.
     */
    private CommentTextArea expressionArea;
    private CommentTextArea descriptionArea;

    //live preview of score in testarea
    private CommentTextArea effectArea;
    /**
     * effectArea shows the scheme's expression with the current counter values substituted, and
     * pointsLabel shows the score that calculateScore returns.
     */
    private JLabel effectLabel;
    private MigPanel effectPanel;
    private JLabel pointsLabel;

    //test area
    private EmptyAwareComboBox questionCombo;
    /**
     * questionList runs parallel to the combo, so combo index i always belongs to
     * questionList.get(i). refreshQuestions fills both in the same loop, which keeps the indexes
     * aligned.
     */
    private List questionList;
    private MigPanel answersPanel;
    /**
     * Holds the answer checkboxes of the selected question. The values of the ticked ones feed
     * ScoringRecord.buildStatistics in validateInput and updatePointsPreview.
     */
    private List answerBoxes;

    /**
     * Its value goes through Question3.toMilli before every evaluation in checkRule and
     * updatePointsPreview.
     */
    private NumberSpinner pointsSpinner;

    //states
    boolean updatesEnabled = true;
    /**
     * refreshing is true only while commitPending runs, and it lets refreshEditor overwrite the
     * editor fields even when dirty. updatesEnabled is checked first by refreshSchemeLists,
     * refreshEditor and validateInput, so turning it off suppresses refresh cascades while
     * controls are being filled.
     */
    boolean refreshing = false;
    /**
     * Set to true only in enterEditMode, for a non-standard scheme. It is cleared by
     * confirmDiscard, resetDirty and confirmSaveChanges. While it is true, updateButtonStates
     * unlocks the editor and refreshEditor leaves the fields untouched.
     */
    boolean dirty = false;

    /**
     * Set by selectListRow from the list's actual selection and null before the first selection.
     * enterEditMode and selectCurrentRow dereference it without checking.
     */
    ScoringRecord selectedScheme;

    /**
     * schemes taken out of the lists but not yet deleted; the value tells whether the scheme was in use.
     */
    HashMap pendingAnswers = new HashMap();
    /**
     * list of schemes that are deleted in commitPending().
     */
    List pendingSchemes = new ArrayList(1);

    /**
     * Erzeugt einen neuen Dialog zur Verwaltung der Bepunktungsschemata.
     */
    public ScoringSchemeDialog() {
        buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return Messages.getDefaultMessage("klausoptionsdialog.ti.scorings");
    }

    @Override
    public final boolean isScrollable() {
        // The dialog itself does not scroll; the scheme lists and the answers panel have their own
        // scroll panes.
        return false;
    }

    @Override
    public final JComponent createButtonPanel() {

        // An empty growing label before and after the buttons centres them in the panel.
        MigPanel buttonPanel = new MigPanel(new LC().alignX("center").pack("pref:push", ""));

        cancelButton = new JButton();
        cancelButton.setText(getCancelText());
        // Cancel and OK each get their own listener that holds this dialog.
        cancelButton.addActionListener(new ScoringDialogActionListener(this));
        okButton = new JButton();
        okButton.setText(getOkText());
        okButton.addActionListener(new OkActionListener(this));

        // Layout
        buttonPanel.add(new JLabel(), new CC().growX().pushX());
        buttonPanel.add(okButton, new CC().tag("ok"));
        // The cancel button is always created but is added to the panel only when both checks
        // pass.
        if (hasCancelButton()) {
            if (isCancelAllowed()) {
                buttonPanel.add(cancelButton, new CC().tag("cancel"));
            }
        }
        buttonPanel.add(new JLabel(), new CC().growX().pushX());

        return buttonPanel;
    }

    @Override
    public final void closeDialog() {

        // If the editor holds edits and the user refuses to discard them, the return keeps the
        // dialog open with nothing restored or deleted.
        if (dirty) {
            if (!confirmDiscard(false)) {
                return;
            }
        }

        // Schemes staged in pendingAnswers are put back into a list, not deleted. A true value
        // returns the scheme to the used list even if it is standard, because that test comes
        // first. Otherwise isStandard chooses between the built-in and custom lists.
        Iterator it = pendingAnswers.keySet().iterator();
        ScoringRecord a1;
        while (it.hasNext()) {
            a1 = (ScoringRecord) it.next();
            if ((Boolean) pendingAnswers.get(a1)) {//used
                //--> back into the used list
                usedSchemes.addItem(a1, true);
                continue;
            }
            if (a1.isStandard()) {
                //--> back into the built-in list
                builtInSchemes.addItem(a1, true);
                continue;
            }
            //--> back into the custom list
            customSchemes.addItem(a1, true);
        }
        // Once restored, the staging map is emptied, and commitPending deletes whatever is in
        // pendingSchemes before the dialog closes and the designer views refresh.
        pendingAnswers.clear();

        commitPending();
        super.closeDialog();
        AbstractDesignerView.refreshViews();
    }

    /**
     * confirmDiscard(true) silently clears dirty and returns true only if there were edits, so
     * validation and saving run only in that case. If validation fails, enterEditMode sets dirty
     * again for a custom scheme, and returning false keeps the dialog open.
     */
    @Override
    public final boolean validate3() {
        //check for pending stuff
        if (confirmDiscard(true)) {
            if (!validateInput(true)) {
                enterEditMode(); //make editing available
                return false;
            }
            saveScheme();//eventuell zwischengespeicherte Änderungen speichern
        }

        // After success, every scheme staged in pendingAnswers is deleted. pendingSchemes is
        // emptied here without delete being called on its entries.
        Iterator it = pendingAnswers.keySet().iterator();
        ScoringRecord a1;
        while (it.hasNext()) {
            a1 = (ScoringRecord) it.next();
            a1.delete();
        }
        pendingAnswers.clear();
        pendingSchemes.clear();

        AbstractDesignerView.refreshViews();
        return true;
    }

    /**
     * Returns true without any checks while updates are disabled or the dialog is hidden.
     * Otherwise the checks run in order: blank name, blank expression, trial evaluation, then
     * duplicates. The error flag only controls the name and expression messages; checkRule shows
     * its own dialog regardless.
     */
    final boolean validateInput(boolean error) {
        if (!updatesEnabled || !isVisible()) {
            return true;
        }
        String name = nameField.getText();
        String expr = expressionArea.getText();
        //eingabefehler prüfen
        if (Stuff.isBlank(name)) {
            if (error) {
                showNameError("klausoptionsdialog.er.name.null");
            }
            return false;
        }
        if (Stuff.isBlank(expr)) {
            if (error) {
                showExpressionError("klausoptionsdialog.er.expression.null");
            }
            return false;
        }

        // Collects the values of the ticked answers so the expression is tried against the real
        // selection.
        List checked = new ArrayList();
        for (Iterator it = answerBoxes.iterator(); it.hasNext();) {
            TruncatedTextItem item = (TruncatedTextItem) it.next();
            if (item.isSelected()) {
                checked.add(item.getValue());
            }
        }

        //für den fall, dass eine Frage vorgemerkt ist
        Question3 question = null;
        // When the combo shows only its placeholder or has no selection, question stays null and
        // checkRule falls back to sample counters.
        if (!questionCombo.hasOnlyPlaceholder() && questionCombo.getSelectedIndex() >= 0) {
            question = (Question3) questionList.get(questionCombo.getSelectedIndex());
        }
        if (!checkRule(question, checked, expressionArea.getText())) {
            //Ausdruck ungültig, Regel kann nicht berechnet werden
            return false;
        }

        //jetzt noch gegen existierende Regeln prüfen
        List schemes = ScoringRecord.loadAll();
        // Scans all stored schemes, skipping the selected one by reference. Names clash when their
        // trimmed forms compare equal under Messages.equalsCollated. Rules clash only when they
        // have the same type and equal expressions after all runs of spaces are removed, so "x +
        // 1" and "x+1" collide, but not across single and multiple choice.
        ScoringRecord scheme;
        for (Iterator it = schemes.iterator(); it.hasNext();) {
            scheme = (ScoringRecord) it.next();
            if (Messages.equalsCollated(scheme.getName16().trim(), name.trim()) && scheme != selectedScheme) {
                if (error) {
                    showNameError("klausoptionsdialog.er.duplicatename.text");
                }
                return false;
            }
            if (scheme != selectedScheme
                    && (scheme.getType() == (singleChoiceButton.isSelected() ? ChoiceType.SINGLE : ChoiceType.MULTI))
                    && Messages.equalsCollated(scheme.getExpression().replaceAll(" +", ""), expr.replaceAll(" +", ""))) {
                if (error) {
                    showExpressionError("klausoptionsdialog.er.duplicaterule.text");
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Simuliert die Argumentierung des kprim und MC-Scoring und prüft den Ausdruck auf korrekte Notation.
     *
     * @param question       the question, or null to use sample values
     * @param checked        the selected answers
     * @param ruleExpression the expression to check
     * @return das Ergebnis der Auswertung
     */
    private boolean checkRule(Question3 question, List checked, String ruleExpression) {
        // The counters come from buildStatistics for a real question and its ticked answers, or
        // from fixed sample values otherwise, so the syntax can be checked without any question.
        // The method returns what ScoringEvaluator.evaluate yields. Any OgnlException becomes an
        // error dialog and a false result.
        Integer points = Question3.toMilli(pointsSpinner.getDoubleValue());
        Integer a;
        Integer cx;
        Integer co;
        Integer rx;
        Integer ro;
        Integer fx;
        Integer fo;
        Integer nx;
        Integer no;
        if (question != null) {
            //statistiken erzeugen um den Ausdruck auszuwerten
            Map counters = ScoringRecord.buildStatistics(question, checked);
            a = (Integer) counters.get(ScoringVariable.A);
            cx = (Integer) counters.get(ScoringVariable.CX);
            co = (Integer) counters.get(ScoringVariable.CO);
            rx = (Integer) counters.get(ScoringVariable.RX);
            ro = (Integer) counters.get(ScoringVariable.RO);
            fx = (Integer) counters.get(ScoringVariable.FX);
            fo = (Integer) counters.get(ScoringVariable.FO);
            nx = (Integer) counters.get(ScoringVariable.NX);
            no = (Integer) counters.get(ScoringVariable.NO);
        } else {
            //Beispielwerte, wenn keine Frage ausgewählt ist
            a = 6;
            cx = 3;
            co = 1;
            rx = 1;
            ro = 1;
            fx = 1;
            fo = 1;
            nx = 1;
            no = 0;
        }
        try {
            return ScoringEvaluator.evaluate(points, a, cx, co, rx, ro, fx, fo, nx, no, ruleExpression);
        } catch (OgnlException e) {
            StringBuilder message = new StringBuilder();
            // The wrapped reason picks the message: none gives a generic text, a
            // NoSuchMethodException names the unknown function, and anything else is searched for
            // a line and column position.
            Throwable cause = e.getReason();
            if (cause == null) {
                message.append(Messages.getDefaultMessage("klausscoringdialog.invalid.rule"));
            } else if (cause instanceof NoSuchMethodException) {
                message.append(Messages.getDefaultMessage("klausscoringdialog.invalid.rule.unknown.function"));
                String text = cause.getMessage();
                message.append(text.replaceFirst("\\(.*", ""));
                message.append("(");
                String replaceFirst = text.replaceFirst(".*\\(([^)]+)\\).*", "$1");
                char p = 'a';
                for (String s : replaceFirst.split(",")) {
                    message.append(p++);
                    message.append(",");
                }
                // split always yields at least one element, so at least one trailing comma exists
                // for this to drop.
                message.setLength(message.length() - 1);
                message.append(")");
            } else {
                message.append(cause.getMessage());
                if (message.indexOf("line") >= 0) {
                    message.delete(0, message.indexOf("line") + 5);
                    String line = message.substring(0, message.indexOf(","));
                    message.delete(0, message.indexOf("column") + 7);
                    String column = message.substring(0, message.indexOf("."));
                    message.delete(0, message.length());
                    message.append(Messages.getDefaultMessage("klausscoringdialog.invalid.rule.error.in.line", new Object[]{line, column}));
                } else {
                    // Without a position, the raw reason is replaced by the generic invalid-rule
                    // text.
                    message.setLength(0);
                    message.append(Messages.getDefaultMessage("klausscoringdialog.invalid.rule"));
                }
            }
            DialogUtils.showError(
                    Messages.getDefaultMessage("klausscoringdialog.er.calculation.error.title"),
                    message.toString());
            return false;
        }
    }


    /**
     * refreshing stays true for the whole run, so editor refreshes triggered while reselecting
     * overwrite the fields even if dirty. Each staged scheme is removed from the custom model if
     * it is there, then deleted. The list is emptied, and a default row is selected in place of a
     * possibly deleted selection.
     */
    final void commitPending() {
        refreshing = true;
        ScoringRecord s;
        for (Iterator it = pendingSchemes.iterator(); it.hasNext();) {
            s = (ScoringRecord) it.next();
            if (customSchemes.contains(s)) {
                customSchemes.removeItem(s, true);
            }
            s.delete();
        }
        pendingSchemes.clear();
        selectDefaultRow();
        refreshing = false;
    }

    /**
     * Shows the message and then moves focus to the field that failed, so the user can correct it
     * at once.
     */
    private void showNameError(String msgkey) {
        UiFactory.showErrorMessage(Messages.getDefaultMessage(msgkey));
        nameField.requestFocusInWindow();
    }

    /**
     * Same as showNameError, but focus goes to the expression area.
     */
    private void showExpressionError(String msgkey) {
        UiFactory.showErrorMessage(Messages.getDefaultMessage(msgkey));
        expressionArea.requestFocusInWindow();
    }

    @Override
    public final JComponent createContent() {
        // Updates stay disabled while the components are built, so listeners fired during setup
        // and the guarded refresh methods do nothing until the final line re-enables them.
        updatesEnabled = false;
        setMinimumSize(new Dimension(900, 550));
        //panel in drei bereiche teilen (Liste, Editor, Testbereich)
        //Liste eingerahmt links, Editor rechts oben, Testbereich rechts unten
        //Testbereich: Frage-Combo, Antwort-Liste, Punktwert, Vorschau

        //--> Liste zum Auswählen des Bepunktungsschemas
        TooltipButton addButton = UiFactory.createIconButton(
                IconLoader.getIcon("copy.png"),
                Messages.getDefaultMessage("klausoptionsdialog.bt.copyscoring"));
        addButton.addActionListener(new AddScoringListener(this));
        deleteButton = UiFactory.createIconButton(
                IconLoader.getIcon("delete.png"),
                Messages.getDefaultMessage("scoringscheme.tt.delete.schema"));
        deleteButton.addActionListener(new DeleteScoringListener(this));
        MigPanel buttonPanelLeft = new MigPanel();
        buttonPanelLeft.setBackground(Theme.BACKGROUND_COLOR);
        buttonPanelLeft.setOpaque(true);
        buttonPanelLeft.add(addButton);
        buttonPanelLeft.add(deleteButton);

        changeButton = UiFactory.createButton(Messages.getDefaultMessage("generic.change"), UiConstants.BOLD_LARGE_FONT);
        changeButton.addActionListener(new EditScoringListener(this));
        resetButton = UiFactory.createButton(Messages.getDefaultMessage("klausoptionsdialog.bt.reset"), UiConstants.BOLD_LARGE_FONT);
        resetButton.addActionListener(new SaveScoringListener(this));//revert changes
        saveButton = UiFactory.createButton(Messages.getDefaultMessage("klausoptionsdialog.bt.save"), UiConstants.BOLD_LARGE_FONT);
        saveButton.addActionListener(new ConfirmScoringListener(this));
        MigPanel buttonPanelRight = new MigPanel();
        buttonPanelRight.setBackground(Theme.BACKGROUND_COLOR);
        buttonPanelRight.setOpaque(true);
        buttonPanelRight.add(changeButton);
        buttonPanelRight.add(resetButton);
        buttonPanelRight.add(saveButton);

        // The three headed lists sit in one white panel inside a scroll pane; leftPanel is only a
        // second name for mainPanel.
        MigPanel mainPanel = new MigPanel(new LC().wrapAfter(1).fillX().insets("7", "0", "0", "7"));
        mainPanel.setBackground(Color.WHITE);
        JScrollPane ovr = UiFactory.createScrollPane(mainPanel);
        ovr.setBorder(new MatteBorder(0, 0, 0, 0, UiConstants.BORDER_COLOR));
        MigPanel leftPanel = mainPanel;

        JLabel usedLabel = new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.headline.used"));
        usedLabel.setOpaque(true);
        JLabel customLabel = new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.headline.custom"));
        customLabel.setOpaque(true);
        JLabel builtInLabel = new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.headline.built.in"));
        builtInLabel.setOpaque(true);

        // The models must exist before the lists, because each TooltipList is created on its
        // model.
        builtInSchemes = new SortedListModel();
        customSchemes = new SortedListModel();
        usedSchemes = new SortedListModel();

        builtInSchemeList = new TooltipList(builtInSchemes);
        customSchemeList = new TooltipList(customSchemes);
        usedSchemeList = new TooltipList(usedSchemes);

        builtInSchemeList.setBackground(Color.WHITE);
        builtInSchemeList.setFont(UiConstants.LARGE_FONT);
        customSchemeList.setBackground(Color.WHITE);
        customSchemeList.setFont(UiConstants.LARGE_FONT);
        usedSchemeList.setBackground(Color.WHITE);
        usedSchemeList.setFont(UiConstants.LARGE_FONT);

        //fake-Selektionsmodelle für die Listen, die Selektion ausschalten wenn man im Editor ist
        GuardedSelectionModel usedSelectionModel = new GuardedSelectionModel();
        GuardedSelectionModel customSelectionModel = new GuardedSelectionModel();
        GuardedSelectionModel buildtInSelectionModel = new GuardedSelectionModel();
        // Every list gets its own guarded selection model carrying a PendingChangeCheck veto,
        // while one ScoringCellRenderer is shared by all three lists.
        usedSelectionModel.addVeto(new PendingChangeCheck(this, (byte) 0));
        customSelectionModel.addVeto(new PendingChangeCheck(this, (byte) 0));
        buildtInSelectionModel.addVeto(new PendingChangeCheck(this, (byte) 0));
        ScoringCellRenderer renderer = new ScoringCellRenderer(this);

        usedSchemeList.setSelectionModel(usedSelectionModel);
        customSchemeList.setSelectionModel(customSelectionModel);
        builtInSchemeList.setSelectionModel(buildtInSelectionModel);
        customSchemeList.setVisibleRowCount(8);
        usedSchemeList.setVisibleRowCount(8);
        builtInSchemeList.setVisibleRowCount(8);
        // Single selection ensures getSelectedValue identifies exactly one scheme.
        customSchemeList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        usedSchemeList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        builtInSchemeList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        customSchemeList.setCellRenderer(renderer);
        usedSchemeList.setCellRenderer(renderer);
        builtInSchemeList.setCellRenderer(renderer);

        // Each list gets its own ScoringSelectionListener instance.
        customSchemeList.addListSelectionListener(new ScoringSelectionListener(this, (byte) 0));
        usedSchemeList.addListSelectionListener(new ScoringSelectionListener(this, (byte) 0));
        builtInSchemeList.addListSelectionListener(new ScoringSelectionListener(this, (byte) 0));
        customSchemeList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        usedSchemeList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        builtInSchemeList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        leftPanel.add(usedLabel, new CC().grow().gapBefore("6"));
        leftPanel.add(usedSchemeList);
        leftPanel.add(customLabel, new CC().grow().gapBefore("6"));
        leftPanel.add(customSchemeList);
        leftPanel.add(builtInLabel, new CC().grow().gapBefore("6"));
        leftPanel.add(builtInSchemeList);
        MigPanel listsPanel = new MigPanel(new LC().fill().wrapAfter(1).gridGap("0", "0").insetsAll("0").minWidth("10"));
        listsPanel.setBackground(Color.WHITE);
        listsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UiConstants.BORDER_COLOR));
        listsPanel.add(ovr, new CC().growY().pushY().minWidth("10"));

        MigPanel templatePanel = new MigPanel();
        templatePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UiConstants.BORDER_COLOR));
        JLabel ttit = new JLabel(Messages.getDefaultMessage("klausoptionsdialog.it.expression"));
        ttit.setFont(UiConstants.LARGE_FONT);
        templatePanel.add(ttit, new CC().grow());

        //--> Details der Bepunktungsregel
        nameField = new TextField2(10, 95, null);

        // The expression and description areas start read-only; updateButtonStates unlocks them
        // while dirty.
        expressionArea = new CommentTextArea(1, 1, 250, null);
        expressionArea.setEditable(false);
        expressionArea.setLineWrap(true);
        expressionArea.setWrapStyleWord(true);
        descriptionArea = new CommentTextArea(1, 1, 250, null);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        singleChoiceButton = UiFactory.createOptionList(Messages.getDefaultMessage("klausoptionsdialog.bt.scoringtype.sc"));
        multipleChoiceButton = UiFactory.createOptionList(Messages.getDefaultMessage("klausoptionsdialog.bt.scoringtype.mc"));
        singleChoiceButton.setOpaque(false);
        multipleChoiceButton.setOpaque(false);

        // Switching between single and multiple choice reloads the questions of that kind, then
        // the editor; the button group keeps exactly one of them selected.
        singleChoiceButton.addActionListener(new ScoringRefreshListener(this));
        multipleChoiceButton.addActionListener(new ScoringRefreshListener(this));
        UiFactory.createButtonGroup(new AbstractButton[]{singleChoiceButton, multipleChoiceButton});

        //Punktwert für den Testbereich
        pointsSpinner = UiFactory.createNumberField(1, 0, 100, .5,
                new ScoringStateChangeListener(this));
        // refreshEditor empties and refills this panel for each selected question.
        answersPanel = new MigPanel(new LC());
        answersPanel.setBackground(Color.WHITE);
        questionList = new ArrayList();
        // When the combo has no real items it shows the placeholder text, which is why
        // hasOnlyPlaceholder is tested before indexing into questionList.
        questionCombo = new EmptyAwareComboBox(new ScoringStateRefreshListener(this), null, Messages.getDefaultMessage("klausoptionsdialog.cb.scoring.questions.empty"));
        questionCombo.setFont(UiConstants.LARGE_FONT);
        questionCombo.setBackground(Color.WHITE);
        answerBoxes = new ArrayList();
        pointsLabel = new JLabel("");

        //--> panel für alles zusammenbauen
        MigPanel detailsPanel = new MigPanel(new LC().fill().wrapAfter(1).minWidth("10"));
        detailsPanel.setBorder(new MatteBorder(1, 0, 0, 0, UiConstants.BORDER_COLOR));
        detailsPanel.setBackground(Color.WHITE);

        //Name der Regel
        detailsPanel.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.name")));
        detailsPanel.add(nameField, new CC().maxHeight("30").growX().minWidth("10"));
        detailsPanel.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.typ")), new CC().split(3));
        detailsPanel.add(singleChoiceButton);
        detailsPanel.add(multipleChoiceButton);
        //berechnungsregel der Auswertung
        detailsPanel.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.tf.expression")));
        detailsPanel.add(DialogUtils.createScrollPaneFor(expressionArea), new CC().split(2).grow().push().minWidth("10").minHeight("40"));
        String helpText = Messages.getDefaultMessage("klausoptionsdialog.he.expression.part1");
        // The help text for the kprim variables is included only with the advanced licence.
        if (KlausMain.isAdvancedLicence()) {
            helpText += Messages.getDefaultMessage("klausoptionsdialog.he.expression.kprim");
        }

        helpText += Messages.getDefaultMessage("klausoptionsdialog.he.expression.part2");
        detailsPanel.add(UiFactory.createNamedButton(Messages.getDefaultMessage("klausoptionsdialog.tf.expression"), helpText));
        //beschreibung
        detailsPanel.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.tf.description")));
        detailsPanel.add(DialogUtils.createScrollPaneFor(descriptionArea), new CC().grow().push().minWidth("10").minHeight("40"));

        //Kopfzeile des Testbereichs
        MigPanel preview = new MigPanel(new LC().minWidth("10"));
        preview.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UiConstants.BORDER_COLOR));
        preview.setBackground(Theme.BACKGROUND_COLOR);
        preview.setOpaque(true);
        preview.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.testarea.headline")),
                new CC().grow());

        effectPanel = new MigPanel(new LC().fill().wrapAfter(1));
        effectPanel.setBackground(Theme.BACKGROUND_COLOR);
        effectLabel = new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.effect"));
        effectPanel.add(effectLabel, new CC().growX());

        effectArea = new CommentTextArea(1, 1, 250, null);
        effectArea.setEditable(false);
        effectArea.setLineWrap(true);
        effectArea.setWrapStyleWord(true);

        effectArea.setFont(UiConstants.LARGE_FONT);
        effectPanel.add(effectArea, new CC().growX());
        effectPanel.add(pointsLabel, new CC().growX());

        MigPanel testPanel = new MigPanel(new LC().fill().wrapAfter(1).minWidth("10"));
        testPanel.setBorder(new MatteBorder(1, 0, 0, 0, UiConstants.BORDER_COLOR));
        testPanel.setBackground(Color.WHITE);

        testPanel.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.question")));
        testPanel.add(questionCombo, new CC().growX());

        testPanel.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.points")));
        testPanel.add(pointsSpinner.spinner, new CC().minWidth("80"));

        testPanel.add(new JLabel(Messages.getDefaultMessage("klausoptionsdialog.lb.answers")));
        testPanel.add(UiFactory.createScrollPane(answersPanel), new CC().height("50:150").grow().pushX().minWidth("10"));

        testPanel.add(effectPanel, new CC().growX());

        //--> und jetzt in das hauptpanel
        MigPanel schemaPanel = new MigPanel(new LC().insetsAll("0").gridGap("0", "0").wrapAfter(1).width("300!").fill());
        schemaPanel.add(buttonPanelLeft, new CC().height("36!").growX().growY(0f));
        schemaPanel.add(listsPanel, new CC().grow().push());
        schemaPanel.add(templatePanel, new CC().grow());
        schemaPanel.setBackground(Color.WHITE);
        schemaPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UiConstants.BORDER_COLOR));
        MigPanel netPanel = new MigPanel(new LC().insetsAll("0").gridGap("0", "0").wrapAfter(1).fill());
        netPanel.add(buttonPanelRight, new CC().growX().pushX().height("36!").growY(0f));
        netPanel.add(detailsPanel, new CC().grow().push());
        netPanel.add(preview, new CC().growX().pushX());
        netPanel.add(testPanel, new CC().grow().push());
        netPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, UiConstants.BORDER_COLOR));

        final MigPanel ooverall = new MigPanel(new LC().gridGap("0", "0").fill().minWidth("900").minHeight("550"));
        ooverall.add(schemaPanel, new CC().growY().pushY());
        ooverall.add(netPanel, new CC().grow().push());

        // beforeShow runs while updatesEnabled is still false. Here only the spinner value and
        // refreshQuestions take effect, because refreshSchemeLists and refreshEditor return at
        // their guards.
        beforeShow();
        // Returns at once while no scheme is selected.
        updateButtonStates();
        updatesEnabled = true;
        return ooverall;
    }

    /**
     * Updates are suspended while the combo is cleared and refilled, so combo events do not
     * trigger refreshes part-way through. The previous value is restored afterwards rather than
     * forced to true, so a call made during createContent leaves updates disabled.
     */
    final void refreshQuestions() {
        boolean enabled = updatesEnabled;
        updatesEnabled = false;
        questionList.clear();
        questionCombo.removeAllItems();
        List strs = new ArrayList();
        // The selected radio button picks which kind of question is offered.
        ChoiceType ct = singleChoiceButton.isSelected() ? ChoiceType.SINGLE : ChoiceType.MULTI;
        Question3 q = null;
        List qlist = loadQuestions();
        for (Iterator it = qlist.iterator(); it.hasNext();) {
            q = (Question3) it.next();
            // MULTI keeps multiple-selection questions. SINGLE keeps the rest of loadQuestions,
            // which are multiple-choice questions without multiple selection.
            if (ct.equals(ChoiceType.MULTI)) {
                if (q.isMultipleSelection()) {
                    String lbl = ExamPerspective.getQuestionLabel(q);
                    lbl += (" " + Application.getAnswerLabel(q, false));
                    // Each label is the question label plus its answer label, truncated to 80
                    // characters.
                    strs.add(Stuff.truncate(lbl, 80));
                    questionList.add(q);
                }
            } else {
                if (!q.isMultipleSelection()) {
                    String lbl = ExamPerspective.getQuestionLabel(q);
                    lbl += (" " + Application.getAnswerLabel(q, false));
                    strs.add(Stuff.truncate(lbl, 80));
                    questionList.add(q);
                }
            }
        }
        // Replaces all combo entries in one call after the loop, keeping them aligned with
        // questionList.
        questionCombo.replaceItems(strs, false);
        updatesEnabled = enabled;
    }

    /**
     * Wählt die erste Zeile der Liste der verwendeten Schemata aus, oder, wenn diese leer ist, die erste Zeile der
     * eingebauten Schemata.
     */
    final void selectDefaultRow() {
        if (usedSchemes.getSize() > 0) {
            selectListRow(usedSchemeList, 0);
        } else {
            selectListRow(builtInSchemeList, 0);
        }
    }

    /**
     * Picks the list the selected scheme belongs to, using the same order as refreshSchemeLists:
     * used first, then built-in, then custom. It assumes selectedScheme is non-null, and
     * refreshSchemeLists calls it only in that case. If the scheme is no longer in that model, the
     * default row is selected instead.
     */
    private void selectCurrentRow() {
        TooltipList overall = null;
        if (usedSchemes.contains(selectedScheme)) {
            overall = usedSchemeList;
        } else if (selectedScheme.isStandard()) {
            overall = builtInSchemeList;
        } else {
            overall = customSchemeList;
        }
        if (overall == null) {
            overall = builtInSchemeList;
        }
        assert overall != null;
        SortedListModel slm = (SortedListModel) overall.getModel();
        if (slm.contains(selectedScheme)) {
            slm = (SortedListModel) overall.getModel();
            int sel = slm.indexOf(selectedScheme);
            selectListRow(overall, Math.max(0, sel));
            return;
        }
        //und jetzt für den fall, dass das schema nicht mehr vorhanden sein sollte nehmen wir das erste
        selectDefaultRow();
    }

    /** The change action: starts editing the selected scheme unless none or a standard one is selected. */
    final void changeEffect() {
        if (selectedScheme != null) {
            enterEditMode();
        }
    }

    /**
     * Standard schemes never become dirty, so their fields stay read-only. A null selectedScheme
     * would throw here.
     */
    final void enterEditMode() {
        if (!selectedScheme.isStandard()) {
            //im customform also auf dirty setzen
            dirty = true;
            updateButtonStates();
        }
    }

    /**
     * Returns false when there is nothing to discard. In silent mode it clears dirty and returns
     * true. Otherwise it asks the user and clears dirty only on confirmation. validate3 uses the
     * silent form to find out whether there were edits.
     */
    final boolean confirmDiscard(boolean silent) {
        if (!dirty) {
            return false;
        }
        if (!silent) {
            boolean confirmed = UiFactory.confirm(
                    Messages.getDefaultMessage("klausoptionsdialog.qu.discard.changes.title"),
                    Messages.getDefaultMessage("klausoptionsdialog.qu.discard.changes.text"));
            if (confirmed) {
                dirty = false;
            }
            return confirmed;
        } else {
            dirty = false;
        }
        return true;
    }

    /**
     * Verlässt den Bearbeitungsmodus ohne Rückfrage.
     */
    final boolean resetDirty() {
        // Clears dirty without asking and returns false in every case.
        dirty = false;
        return false;
    }

    /**
     * Fragt nach, ob die Änderungen gespeichert werden sollen, und verlässt den Bearbeitungsmodus.
     */
    final boolean confirmSaveChanges() {
        // Returns false without asking when nothing is dirty. Otherwise it clears dirty whatever
        // the answer and returns whether the user confirmed.
        if (!dirty) {
            return false;
        }
        boolean confirmed = UiFactory.confirm(
                Messages.getDefaultMessage("klausoptionsdialog.qu.discard.changes.title"),
                Messages.getDefaultMessage("klausoptionsdialog.qu.save.changes.text"));
        dirty = false;
        return confirmed;
    }

    /**
     * Runs only when the combo holds real questions. It computes the counters from the question
     * and the ticked answers, shows the expression with those numbers substituted and displays the
     * score from selectedScheme.calculateScore. Without a real question it shows zero points and
     * an empty trace.
     */
    final void updatePointsPreview() {
        if (questionCombo != null && questionCombo.getModel().getSize() > 0 && !questionCombo.hasOnlyPlaceholder()) {
            Question3 question = (Question3) questionList.get(questionCombo.getSelectedIndex());
            //ausdruck vorbereiten und im Listener der UI-Controls prüfen, dann alles darstellen
            Integer points = Question3.toMilli(pointsSpinner.getDoubleValue());
            List checked = new ArrayList();
            for (Iterator it = answerBoxes.iterator(); it.hasNext();) {
                TruncatedTextItem item = (TruncatedTextItem) it.next();
                if (item.isSelected()) {
                    checked.add(item.getValue());
                }
            }
            Map counters = ScoringRecord.buildStatistics(question, checked);
            Integer a = (Integer) counters.get(ScoringVariable.A);
            Integer cx = (Integer) counters.get(ScoringVariable.CX);
            Integer co = (Integer) counters.get(ScoringVariable.CO);
            Integer rx = (Integer) counters.get(ScoringVariable.RX);
            Integer ro = (Integer) counters.get(ScoringVariable.RO);
            Integer fx = (Integer) counters.get(ScoringVariable.FX);
            Integer fo = (Integer) counters.get(ScoringVariable.FO);
            Integer nx = (Integer) counters.get(ScoringVariable.NX);
            Integer no = (Integer) counters.get(ScoringVariable.NO);
            int pts = 0;
            String detail = "";
            try {
                if (selectedScheme != null) {
                    detail = selectedScheme.getExpression();
                    // The substituted string is only a readable trace for effectArea: P receives
                    // the formatted points, while calculateScore receives the raw milli value and
                    // the counters directly.
                    detail = detail.replaceAll(ScoringVariable.P.toString(), String.valueOf(Question3.formatPoints(points)));
                    detail = detail.replaceAll(ScoringVariable.A.toString(), String.valueOf(a));
                    detail = detail.replaceAll(ScoringVariable.CX.toString(), String.valueOf(cx));
                    detail = detail.replaceAll(ScoringVariable.CO.toString(), String.valueOf(co));
                    detail = detail.replaceAll(ScoringVariable.RX.toString(), String.valueOf(rx));
                    detail = detail.replaceAll(ScoringVariable.RO.toString(), String.valueOf(ro));
                    detail = detail.replaceAll(ScoringVariable.FX.toString(), String.valueOf(fx));
                    detail = detail.replaceAll(ScoringVariable.FO.toString(), String.valueOf(fo));
                    detail = detail.replaceAll(ScoringVariable.NX.toString(), String.valueOf(nx));
                    detail = detail.replaceAll(ScoringVariable.NO.toString(), String.valueOf(no));

                    pts = selectedScheme.calculateScore(points, a, cx, co, rx, ro, fx, fo, nx, no);
                }
            } catch (OgnlException e) {
                LOG.error("Fehler beim Berechnen der Bepunktungsregel", e);
                checkRule(question, checked, selectedScheme.getExpression());
            }
            effectArea.setText(detail);
            pointsLabel.setText(
                    Messages.getDefaultMessage("scoringscheme.points", new Object[]{Question3.formatPoints(pts)}));
            // While the dialog is not yet visible, pack resizes it to fit the new preview text.
            if (!isVisible()) {
                this.pack();
            }
            return;
        }
        pointsLabel.setText(Messages.getDefaultMessage("scoringscheme.points", new Object[]{Question3.formatPoints(0)}));
        effectArea.setText("");
    }

    /**
     * Keeps only questions that are multiple choice or multiple selection; refreshQuestions then
     * splits them by selection type.
     */
    private static List loadQuestions() {
        List list = Application.getExamDefinition().getQuestions();
        List realList = new ArrayList();
        Question3 q;
        for (Iterator it = list.iterator(); it.hasNext();) {
            q = (Question3) it.next();
            if (q.isMultipleChoice() || q.isMultipleSelection()) {
                realList.add(q);
            }
        }
        return realList;
    }

    /**
     * Wählt die Zeile in der Liste aus und übernimmt deren Schema als aktuelle Auswahl.
     */
    void selectListRow(JList list, int idx) {
        // The scheme is read back from the list instead of the model, so selectedScheme matches
        // whatever selection the list actually holds after the call.
        list.setSelectedIndex(idx);
        selectedScheme = (ScoringRecord) list.getSelectedValue();
    }

    /** The scheme currently selected in the list, or null if none is selected. */
    public final ScoringRecord currentScheme() {
        return selectedScheme;
    }

    /**
     * Rebuilds the lists and then selects the scheme in whichever list holds it. Only a custom
     * scheme honours edit by entering edit mode. A null scheme is ignored, and a scheme found in
     * no list selects nothing new.
     */
    public final void selectScheme(ScoringRecord scheme, boolean edit) {
        if (scheme == null) {
            return;
        }
        refreshSchemeLists();
        if (usedSchemes.contains(scheme)) {
            usedSchemeList.setSelectedIndex(usedSchemes.indexOf(scheme));
            return;
        }
        if (customSchemes.contains(scheme)) {
            customSchemeList.setSelectedIndex(customSchemes.indexOf(scheme));
            if (edit) {
                enterEditMode();
            }
            return;
        }
        if (builtInSchemes.contains(scheme)) {
            builtInSchemeList.setSelectedIndex(builtInSchemes.indexOf(scheme));
        }
    }

    /**
     * Applies only to a non-standard selection. It copies the editor fields and the type into the
     * record, updates it, saves all custom rules and the preferences, then fires change events on
     * all three models so their rows redraw.
     */
    final void saveScheme() {
        if (selectedScheme != null && !selectedScheme.isStandard()) {
            selectedScheme.setName(nameField.getText());
            selectedScheme.setDescription(descriptionArea.getText());
            selectedScheme.setExpression(expressionArea.getText());
            selectedScheme.setType(singleChoiceButton.isSelected() ? ChoiceType.SINGLE : ChoiceType.MULTI);
            selectedScheme.update();
            //jetzt noch alle Schemas und die Einstellungen speichern
            ScoringRecord.saveCustomRules();
            AppPreferences.save();
            customSchemes.fireContentsChanged();
            usedSchemes.fireContentsChanged();
            builtInSchemes.fireContentsChanged();
        }
    }

    /**
     * Empties all three models and redistributes every stored scheme. Membership in the set from
     * getStandardRules(true) wins over isStandard, so a standard scheme in that set appears only
     * under used. The old selection is kept when one exists, and the default row is chosen
     * otherwise.
     */
    private void refreshSchemeLists() {
        if (!updatesEnabled) {
            return;
        }
        //erstmal alle listen leeren
        builtInSchemes.clear();
        customSchemes.clear();
        usedSchemes.clear();
        //dann alle schemas laden und verteilen
        List list = ScoringRecord.loadAll();
        Set used = ScoringRecord.getStandardRules(true);
        ScoringRecord scheme;
        for (Iterator it = list.iterator(); it.hasNext();) {
            scheme = (ScoringRecord) it.next();
            if (used.contains(scheme)) {
                usedSchemes.addItem(scheme, true);
                continue;
            }
            if (scheme.isStandard()) {
                builtInSchemes.addItem(scheme, true);
                continue;
            }
            customSchemes.addItem(scheme, true);
        }
        //und die auswahl abstimmen
        if (selectedScheme == null) {
            selectDefaultRow();
        } else {
            selectCurrentRow();
        }
    }

    @Override
    public final void beforeShow() {
        // The order matters: refreshEditor reads the question combo and selectedScheme, so the
        // questions and scheme lists are refreshed first.
        pointsSpinner.setIntValue(PointsInterval.toSeconds(Application.getExamDefinition().getPointsInterval().durationMs));
        refreshQuestions();
        refreshSchemeLists();
        refreshEditor();
    }

    /**
     * Rebuilds the answer checkboxes for the selected question, refills the editor from
     * selectedScheme and updates buttons, layout and preview. It does nothing while updates are
     * disabled.
     */
    final void refreshEditor() {
        if (!updatesEnabled) {
            return;
        }
        answersPanel.removeAll();
        answerBoxes.clear();

        if (questionList != null && !questionList.isEmpty()) {
            // With questions available but none chosen, the first one is selected so the test area
            // always has a question.
            int idx = questionCombo.getSelectedIndex();
            if (idx < 0 && questionCombo.getModel() != null && questionCombo.getModel().getSize() > 0) {
                questionCombo.setSelectedIndex(0);
                idx = 0;
            }
            Question3 q = null;
            if (idx >= 0) {
                q = (Question3) questionList.get(idx);
            }
            if (q != null) {
                boolean kprim = q.isKPrim();
                TruncatedTextItem item;
                StringBuilder sb;
                // One checkbox per answer in the canonical language. Each one carries the
                // question's kprim flag and a listener that reacts to ticking.
                for (Iterator it = q.getAnswerList(Language.CANONICAL_LANGUAGE).iterator(); it.hasNext();) {
                    String answer = (String) it.next();
                    item = new TruncatedTextItem(answer, kprim);
                    item.addItemListener(new ScoringItemStateListener(this));
                    item.setToolTipText(Messages.getDefaultMessage("scoringscheme.tt.true.answers.bold"));

                    // A positive answer value is shown bold, a negative one italic with an
                    // extended tooltip, and zero in the plain font.
                    if (q.getAnswerValue(answer) > 0) {
                        item.setFont(UiConstants.BOLD_LARGE_FONT);
                    } else if (q.getAnswerValue(answer) < 0) {
                        item.setFont(UiConstants.ITALIC_TEXT_FONT);
                        sb = new StringBuilder();
                        sb.append(Messages.getDefaultMessage("scoringscheme.tt.neutral.answers.bold"));
                        sb.append(" ");
                        sb.append(Messages.getDefaultMessage("scoringscheme.tt.true.answers.bold"));
                        item.setToolTipText(sb.toString());
                    } else {
                        item.setFont(UiConstants.LARGE_FONT);
                    }
                    item.setBackground(Color.WHITE);

                    answerBoxes.add(item);
                    answersPanel.add(item, new CC().wrap());
                }
            }
        }
        answersPanel.validate();

        // The fields are refilled only when nothing is being edited, or during commitPending, so a
        // refresh triggered by toggling the type does not overwrite edits in progress.
        if (selectedScheme != null && (!dirty || refreshing)) {
            nameField.setText(selectedScheme.getName16());
            descriptionArea.setText(selectedScheme.getDescription());
            expressionArea.setText(selectedScheme.getExpression());

            boolean single = (selectedScheme.getType() == ChoiceType.SINGLE);
            singleChoiceButton.setSelected(single);
            multipleChoiceButton.setSelected(!single);
        } else if (selectedScheme == null) {
            //keine Auswahl: Editor leeren
            nameField.setText("");
            descriptionArea.setText("");
            expressionArea.setText("");

            // With no selection the name field is made editable here, and it stays so because
            // updateButtonStates returns early for a null scheme.
            nameField.setEditable(true);
            singleChoiceButton.setSelected(true); //auf einzelfrage
        }

        updateButtonStates();

        invalidate();
        validate();
        repaint();
        updatePointsPreview();
    }

    /**
     * Standard schemes can be neither deleted nor changed. A custom scheme in the used list can be
     * changed but not deleted, and an unused custom scheme allows both. Nothing is changed while
     * no scheme is selected.
     */
    final void updateButtonStates() {
        if (selectedScheme == null) {
            return;
        }
        if (selectedScheme.isStandard()) {
            //Buttons ausgeschaltet
            deleteButton.setEnabled(false);
            deleteButton.setToolTipText(
                    Messages.getDefaultMessage("scoringscheme.tt.builtinschemasnotdeletable"));
            changeButton.setEnabled(false);
            changeButton.setToolTipText(
                    Messages.getDefaultMessage("scoringscheme.tt.builtinschemasnotmodifiable"));
        } else {
            if (usedSchemes.contains(selectedScheme)) {
                deleteButton.setEnabled(false);
                deleteButton.setToolTipText(
                        Messages.getDefaultMessage("klausoptionsdialog.er.cannot.delete.used.scoring"));
                changeButton.setEnabled(true);
                changeButton.setToolTipText(
                        Messages.getDefaultMessage("scoringscheme.tt.modify.schema"));
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setToolTipText(
                        Messages.getDefaultMessage("scoringscheme.tt.delete.schema"));
                changeButton.setEnabled(true);
                changeButton.setToolTipText(
                        Messages.getDefaultMessage("scoringscheme.tt.modify.schema"));
            }
        }
        // While dirty, change is disabled and the fields, type buttons, save and reset are
        // unlocked; delete keeps the state chosen above. When not dirty, all of these are locked
        // and white again.
        if (dirty) {
            changeButton.setEnabled(false);
            nameField.setEditable(true);
            expressionArea.setEditable(true);
            descriptionArea.setEditable(true);

            nameField.setBackground(Theme.BACKGROUND_COLOR);
            expressionArea.setBackground(Theme.BACKGROUND_COLOR);
            descriptionArea.setBackground(Theme.BACKGROUND_COLOR);

            singleChoiceButton.setEnabled(true);
            multipleChoiceButton.setEnabled(true);

            saveButton.setEnabled(true);
            saveButton.setToolTipText(Messages.getDefaultMessage("scoringscheme.tt.save.changes"));
            resetButton.setEnabled(true);
            resetButton.setToolTipText(Messages.getDefaultMessage("scoringscheme.tt.reset.changes"));
        } else {
            singleChoiceButton.setEnabled(false);
            multipleChoiceButton.setEnabled(false);

            saveButton.setEnabled(false);
            saveButton.setToolTipText(null);
            resetButton.setEnabled(false);
            resetButton.setToolTipText(null);
            nameField.setBackground(Color.WHITE);
            expressionArea.setBackground(Color.WHITE);
            descriptionArea.setBackground(Color.WHITE);
            nameField.setEditable(false);
            expressionArea.setEditable(false);
            descriptionArea.setEditable(false);
        }
        //jetzt noch testbereich up to date halten
        if (questionCombo.getModel().getSize() > 0 && !questionCombo.hasOnlyPlaceholder()) {
            effectLabel.setText(Messages.getDefaultMessage("klausoptionsdialog.lb.effect"));
            effectPanel.setToolTipText(Messages.getDefaultMessage("scoringscheme.tt.effect"));
            questionCombo.setEnabled(true);
        } else {
            effectLabel.setText(Messages.getDefaultMessage("klausoptionsdialog.no.questions"));
            effectPanel.setToolTipText(Messages.getDefaultMessage("scoringscheme.tt.no.questions"));
            questionCombo.setEnabled(false);
        }
    }
}
