/*
 * Edits a free-text question: its sample solution, answer space, row count, marking placement,
 * points, points interval and points restrictions. createLabels builds the controls and wires the
 * listener classes, which read the package-private fields directly, and addFields lays the
 * controls out. setFreeText loads a FreeTextQuestion into the controls, saveFreeText writes them
 * back and calls applyChanges, getItem builds a detached copy, and refresh3 resets everything to
 * defaults. Programmatic updates run between disable() and enable(), so listeners that check
 * enabled skip them.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Freitext
 *
 */
public class ExamFreeTextEditor extends MathMLQuestionEditor {

    static {
        Logger.getLogger(ExamFreeTextEditor.class);
    }

    /**
     * Upper bound of the rows spinner; the lower bound is SpaceSize.NONE's line count.
     */
    public static final Integer MAX_ROWS = 70;
    public static final Integer DEFAULT_ROWS = 7;

    /**
     * Package-private so that the change and action listener classes can read and update these
     * controls.
     */
    NumberSpinner pointsSpinner;
    NumberSpinner rowsSpinner;
    AutoSizeComboBox answerSpaceBox;
    EmptyAwareComboBox intervalBox;
    AutoSizeComboBox markingPlacementBox;
    private EditorPane sampleSolutionPane;
    /**
     * Receives maxPoints from PointsChangeListener and the interval from IntervalActionListener;
     * its selected restrictions are saved with the question.
     */
    PointsRestrictor pointsRestrictor;
    private JButton restrictButton;

    public ExamFreeTextEditor(boolean hideEditMode, boolean isModified, boolean inPanel) {
        super(hideEditMode, isModified, false, inPanel);
    }

    @Override
    protected void addTutorialBox(JPanel contentPanel) {
    }

    @Override
    public void createLabels() {
        super.createLabels();
        rowsSpinner = UiFactory.createNumberField(DEFAULT_ROWS, SpaceSize.NONE.spaceLines, MAX_ROWS, parent);
        rowsSpinner.addChangeListener(new RowsChangeListener(this));
        // Starts at 1.0 within 0 to 150 points and steps by the exam-wide points interval;
        // getHeading checks the 150 limit again.
        pointsSpinner = UiFactory.createNumberField(1.0, 0.0, 150.0, Application.getExamDefinition().getPointsInterval().seconds(), parent);
        pointsSpinner.setFormatter(new PointsFormatter(1.0));
        pointsSpinner.addChangeListener(new PointsChangeListener(this));
        pointsRestrictor = new PointsRestrictor();

        restrictButton = UiFactory.createFormattingButton(Messages.getDefaultMessage("examfreetexteditor.restriction.bt.restrict"));

        intervalBox = new EmptyAwareComboBox(parent, null, null);
        intervalBox.addActionListener(new IntervalActionListener(this));

        answerSpaceBox = new AutoSizeComboBox(this);
        answerSpaceBox.setArrayItems(SpaceSize.selectableValues());
        answerSpaceBox.addItemListener(new SpaceSelectionListener(this));
        answerSpaceBox.setSelectedItem(SpaceSize.SMALL);
        markingPlacementBox = UiFactory.createComboBox(parent);
        markingPlacementBox.setArrayItems(LayoutMode.values());
        markingPlacementBox.addActionListener(new PlacementSelectionListener(this));
        markingPlacementBox.setSelectedItem(LayoutMode.BELOW);
        // The sample solution pane is created with a limit of 30000, and the MathML preview and
        // character map buttons are added only in create mode.
        sampleSolutionPane = new EditorPane(30000, this.parent, this, true, Messages.getDefaultMessage("examfreetexteditor.samplesolutiontext"), createSampleSolutionButton(), createSampleSolutionButton(),
                createMode ? new FormItem[]{FormItem.SMALL_GAP, KlausurView.createMathMlPreviewButton(), CharacterMapDialog.createCharacterMapWindow()} : null);
        sampleSolutionPane.addCaretHandler(this);
    }

    @Override
    public void refresh3() {
        super.refresh3();
        disable();
        answerSpaceBox.setSelectedItem(SpaceSize.SMALL);
        pointsSpinner.setValue(1d);
        pointsSpinner.setStepSize(PointsInterval.ONE.seconds());
        markingPlacementBox.setSelectedItem(LayoutMode.BELOW);

        sampleSolutionPane.setText(null);
        rowsSpinner.setValue(SpaceSize.SMALL.spaceLines);
        KlausurView.applyFilterText("");
        KlausurView.checkFilterText("");
        // The restrictor is reset to the ONE interval with its durationMs and an empty restriction
        // list.
        pointsRestrictor.configure(PointsInterval.ONE, PointsInterval.ONE.durationMs, new ArrayList<>());
        enable();
    }

    private void setFreeText(FreeTextQuestion selQ) {
        super.loadQuestion(selQ);
        disable();
        // The question's interval selects the box entry and sets the spinner step before the
        // points value is applied.
        PointsInterval layout = selQ.pointsInterval;
        intervalBox.setSelectedItem(layout);
        pointsSpinner.setStepSize(layout.seconds());
        pointsSpinner.setValue(selQ.getMaxPoints());
        answerSpaceBox.setSelectedItem(SpaceSize.fromLines(selQ.lineCount));
        sampleSolutionPane.setText(selQ.answerTemplate);
        // A question with no stored placement shows BELOW.
        if (selQ.markingPlacement != null) {
            markingPlacementBox.setSelectedItem(selQ.markingPlacement);
        } else {
            markingPlacementBox.setSelectedItem(LayoutMode.BELOW);
        }
        int lin = selQ.lineCount;
        // Setting the rows fires RowsChangeListener, which re-selects answerSpaceBox. Because
        // disable() has cleared enabled, the listener leaves the loaded marking placement alone
        // instead of forcing BELOW.
        rowsSpinner.setValue(lin);
        answerSpaceBox.setSelectedItem(SpaceSize.fromLines(lin));
        KlausurView.checkFilterText(sampleSolutionPane.getText());
        // The question's sortOrder is passed next to the interval and stored restrictions;
        // getDisplayName later compares the same sortOrder with pointsPossible.
        pointsRestrictor.configure(layout, selQ.sortOrder, selQ.pointsRestrictions);
        if (Initializer.isFeatureEnabled(Feature.KLAUS_ILIAS_IMPORT)) {
            pointsRestrictor.message = Messages.getDefaultMessage("pointsrestrictor.la.restrict.pdfinfo");
        }
        enable();
    }

    @Override
    protected void addFields(ScrollableMigPanel panel) {
        super.addFields(panel);
        panel.add(UiFactory.createPlainLabel(Messages.getDefaultMessage("examfreetexteditor.samplesolutiontext")), new CC().flowY().alignY("top"));
        sampleSolutionPane.addTo(panel);

        UiFactory.addSection(panel, Messages.getDefaultMessage("examfreetexteditor.answerfield"));
        // Only the advanced licence adds the row count and marking placement controls; otherwise
        // the answer-space box takes the whole row.
        panel.add(answerSpaceBox, KlausMain.isAdvancedLicence() ? new CC().growX().split(3) : GROW_X);
        if (KlausMain.isAdvancedLicence()) {
            //Antwortfeld
            UiFactory.addSection(panel, Messages.getDefaultMessage("examfreetexteditor.answerfield.rows"));
            panel.add(rowsSpinner.spinner, GROW_X);
            UiFactory.addSection(panel, Messages.getDefaultMessage("examfreetexteditor.markingplacment"));
            panel.add(markingPlacementBox, GROW_X);
        }
        UiFactory.addSection(panel, Messages.getDefaultMessage("exameditor.points"));
        panel.add(pointsSpinner.spinner, GROW_X);
        UiFactory.addSection(panel, Messages.getDefaultMessage("exameditor.points.interval"));
        panel.add(intervalBox, new CC().growX().split(2));
        restrictButton.addActionListener(new TimeLimitListener(this));
        panel.add(restrictButton);
    }

    /**
     * Builds the help text as HTML: a heading from the intro message, followed by the full and
     * MathML formatting help from PdfFormatter. It is called twice in createLabels, so each slot
     * of the pane gets its own button instance.
     */
    private static ToolbarButton createSampleSolutionButton() {
        String title = Messages.getDefaultMessage("examfreetexteditor.he.samplesolutiontext.title");
        StringBuilder snm = new StringBuilder("<html><h2>");
        snm.append(Messages.getDefaultMessage("examfreetexteditor.he.samplesolutiontext.intro")).append("</h2>");
        snm.append(PdfFormatter.fullFormatting).append("<br/><br/>");
        snm.append(PdfFormatter.mathmlFormatting).append("</html>");
        return UiFactory.createFormattingButton(title, snm.toString());
    }

    @Override
    protected ImageIcon getIcon() {
        return BlockType.FREETEXT.icon;
    }

    @Override
    public String getTypeName() {
        return BlockType.FREETEXT.label;
    }

    /**
     * Writes the controls into the question after the base class has stored its part, then hands
     * the question and its parent to applyChanges. The line count is taken from rowsSpinner, not
     * from answerSpaceBox.
     */
    private void saveFreeText(FreeTextQuestion qu) {
        super.saveToQuestion(qu);
        disable();
        qu.setPoints(pointsSpinner.getDoubleValue());
        qu.setLines(rowsSpinner.getIntValue());
        qu.setText(sampleSolutionPane.getText());
        qu.setLayout((LayoutMode) markingPlacementBox.getSelectedItem());

        PointsInterval layout = (PointsInterval) intervalBox.getSelectedValue();
        qu.pointsInterval = layout;
        qu.pointsRestrictions = pointsRestrictor.selected;
        applyChanges(qu, qu.parent, false);
        enable();
    }

    /**
     * The sample solution stays editable in every state. Interval, answer space, marking placement
     * and row count lock once the exam definition is printed, and the interval box then gives the
     * reason in its tooltip; the points spinner is not locked here.
     */
    @Override
    public void setModified(boolean tru) {
        super.setModified(tru);
        sampleSolutionPane.setEditable(true);
        boolean printed = Application.getExamDefinition().isPrinted();
        intervalBox.setEnabled(!printed);
        if (printed) {
            intervalBox.setToolTipText(Messages.getDefaultMessage("examfreetexteditor.tt.quests.printed"));
        } else {
            intervalBox.setToolTipText(null);
        }
        answerSpaceBox.setEnabled(!printed);
        markingPlacementBox.setEnabled(!printed);
        rowsSpinner.setEnabled(!printed);
    }

    /**
     * Returns the first message that applies, or null, checking in this order: the base heading,
     * the MathML names, the 150 point limit, then the restrictor's check of its current selection.
     */
    @Override
    public String getHeading() {
        String he;
        if ((he = super.getHeading()) != null) {
            return he;
        } else if (isMathMlValid()) {
            String[] strings = KlausurView.getIncludedNames();
            // A single name is shown alone as HTML; otherwise the message reads the first five
            // entries, so such an array needs at least five.
            if (strings != null) {
                if (strings.length == 1) {
                    return FormatHelper.wrapHtml(strings[0]);
                }
                return Messages.getDefaultMessage("exammceditor.er.mathml.answer.incorrect", strings[0], strings[1], strings[2], strings[3], strings[4]);
            }
        }
        // Same limit as the spinner maximum; 150.5 points, for instance, yields the max-points
        // message.
        if (pointsSpinner.getDoubleValue() > 150.0) {
            return Messages.getDefaultMessage("examfreetexteditor.er.maxpointsexceeded", 150.0);
        } else {
            String sam = pointsRestrictor.validateSelection(pointsRestrictor.selected);
            if (sam != null) {
                return sam;
            }
            return null;
        }
    }

    @Override
    public String getDisplayName() {
        String err;
        if ((err = super.getDisplayName()) != null) {
            return err;
        }
        // When the stored question's sortOrder is below its pointsPossible, the user is asked
        // whether to lower the maximum. With pointsPossible 10 and sortOrder 8, confirming sets
        // max points to 8 and declining keeps 10; every path after the base check returns null.
        if (item != null) {
            FreeTextQuestion qb = (FreeTextQuestion) item;
            Integer mp = qb.pointsPossible;
            if (mp != null) {
                int lim = qb.sortOrder;
                if (lim < mp) {
                    // The limit is formatted once and filled into both placeholders of the
                    // message.
                    String ln = PointsInterval.formatMillis(lim);
                    if (!UiFactory.confirm(Messages.getDefaultMessage("generic.confirmation"), Messages.getDefaultMessage("examfreetexteditor.confirm.maxpoints", ln, ln))) {
                        ((FreeTextQuestion) item).setMaxPoints(mp);
                        return null;
                    } else {
                        ((FreeTextQuestion) item).setMaxPoints(lim);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void save() {
        super.save();
        pointsSpinner.reset();
        sampleSolutionPane.reset();
        rowsSpinner.reset();
    }

    /**
     * Only selects the interval. Because the editor is disabled meanwhile, IntervalActionListener
     * returns early, so this call updates neither the spinner step nor the restrictor's interval.
     */
    @Override
    public void applyStep(PointsInterval selVal, boolean create) {
        disable();
        intervalBox.setSelectedItem(selVal);
        enable();
    }

    int getRowCount() {
        return rowsSpinner.getIntValue();
    }

    @Override
    public void loadQuestion(Question2 question) {
        setFreeText((FreeTextQuestion) question);
    }

    @Override
    public void saveToQuestion(Question2 question) {
        saveFreeText((FreeTextQuestion) question);
    }

    @Override
    public void setItem(Block pe) {
        // Shows the item in the editor, as setItem does in every editor.
        setFreeText((FreeTextQuestion) pe);
    }

    @Override
    public void saveToItem(Block pe) {
        // Writes the editor content into the item.
        saveFreeText((FreeTextQuestion) pe);
    }

    @Override
    public Block getItem() {
        // Builds a new question from the current controls without touching the edited item or
        // calling applyChanges; the three false flags are fixed here.
        FreeTextQuestion qu = new FreeTextQuestion(language, this.getEditorText(), false, false, false, rowsSpinner.getIntValue());
        qu.setPoints(this.pointsSpinner.getDoubleValue());
        qu.setText(this.sampleSolutionPane.getText());
        qu.setLayout((LayoutMode) markingPlacementBox.getSelectedItem());
        // The text, mandatory and tutorial flags and the alignment, as for a saved question.
        super.saveToQuestion(qu);

        qu.pointsRestrictions = pointsRestrictor.selected;
        PointsInterval layout = (PointsInterval) this.intervalBox.getSelectedValue();
        qu.pointsInterval = layout;
        return qu;

    }

}
