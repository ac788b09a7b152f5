/*
 * Builds one options panel for editing a whole selection of blocks at once and writes the chosen
 * values back to every block in it. setOptions scans the list, keeps each property that all
 * relevant blocks share and treats the rest as mixed, then fills the controls and shows only the
 * rows for the question kinds present. clear later applies every control not left at its no-change
 * state. Both use controls that exist only after getComponent has built them. The package-private
 * controls and the updating flag are shared with the listener classes.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class MultiDModelEditor implements SettingsListener, OptionsView {

    /**
     * Used as a sentinel combo item and compared with ==, so only this very String instance counts
     * as the no-change choice.
     */
    public static final String noChangesMessage = Messages.getDefaultMessage("multidmodeleditor.no.changes");
    /**
     * One constraint shared by several cells: the control grows to fill its cell and the column
     * takes spare width.
     */
    private static final CC fillGrowPushX = new CC().growX().pushX();
    /**
     * Blocks last passed to setOptions; clear writes into them, and refresh sets this to null so a
     * later clear does nothing.
     */
    private List blocks;
    private MigPanel panel;
    private JLabel questionLabel;
    private JLabel pointsLabel;
    private JLabel answerLayoutLabel;
    private JLabel kprimLabel;
    private JLabel ftQuestionsLabel;
    private JLabel answerFieldLabel;
    private JLabel rowsLabel;
    private JLabel markingLabel;
    private JLabel answerCodingLabel;
    private JLabel subPointsLabel;
    private JLabel intervalLabel;
    private DefaultValueComboBox alignmentBox;
    private DefaultValueComboBox choiceListA;
    private DefaultValueComboBox choiceListB;
    private TriStateCheckBox scoreCombo;
    /**
     * The package-private controls from here on are read and toggled by the listener classes that
     * hold this editor.
     */
    BoundCheckBox intervalToggle;
    NumberSpinner pointsSpinner;
    AutoSizeComboBox answerModeCombo;
    NumberSpinner limitSpinner;
    AutoSizeComboBox positionCombo;
    BoundCheckBox intervalCheck;
    NumberSpinner intervalSpinner;
    AutoSizeComboBox stepCombo;
    private JButton codingButton;
    /**
     * Gates UnitSelectionListener: only while true does a step-combo selection rewrite the
     * interval spinner. getComponent and setOptions hold it false while they set values.
     */
    boolean updating = true;

    @Override
    public final JComponent getComponent() {
        // Built lazily once; later calls return the same panel.
        if(panel == null) {
            // Held false during construction so selecting PointsInterval.ONE below does not reach
            // the interval spinner through UnitSelectionListener, which is registered first.
            updating = false;
            this.choiceListA = UiFactory.createOptionComboBox(null);
            this.choiceListA.items = McQuestionLayout.getNonKprimLayouts();
            this.choiceListA.showNoChange = true;
            this.choiceListB = UiFactory.createOptionComboBox(null);
            this.choiceListB.items = McQuestionLayout.getKprimLayouts();
            this.choiceListB.showNoChange = true;
            this.positionCombo = UiFactory.createComboBox(null);
            this.positionCombo.setArrayItems(LayoutMode.values());
            // Starts at the default row count and ranges from SpaceSize.NONE's line count up to
            // MAX_ROWS.
            this.limitSpinner = UiFactory.createIntegerField(ExamFreeTextEditor.DEFAULT_ROWS.intValue(), SpaceSize.NONE.spaceLines, ExamFreeTextEditor.MAX_ROWS.intValue(), null);
            this.limitSpinner.addChangeListener(new SpinnerSyncListener(this));
            // A selected intervalToggle leaves the multiple choice points as they are;
            // ToggleSpinnerListener disables the points spinner to match.
            this.intervalToggle = UiFactory.createSelector(noChangesMessage);
            this.intervalToggle.addActionListener(new ToggleSpinnerListener(this));
            // Same role for the free-text points: CheckboxToggleListener disables the interval
            // spinner and step combo while this is selected.
            this.intervalCheck = UiFactory.createSelector(noChangesMessage);
            this.intervalCheck.addActionListener(new CheckboxToggleListener(this));
            // Each points spinner has its own listener and so its own last valid value.
            StepSpinnerListener stepListener = new StepSpinnerListener(1.0D);
            // Range 0 to 150 with the default rounding step; setOptions later replaces the step.
            this.pointsSpinner = UiFactory.createNumberField(1.0D, 0.0D, 150.0D, Application.getDefaultRounding().getStep(), null);
            this.pointsSpinner.addChangeListener(stepListener);
            this.intervalSpinner = UiFactory.createNumberField(1.0D, 0.0D, 150.0D, Application.getDefaultRounding().getStep(), null);
            this.intervalSpinner.addChangeListener(new StepSpinnerListener(1.0D));
            this.stepCombo = UiFactory.createComboBox(null);
            this.stepCombo.addActionListener(new UnitSelectionListener(this));
            this.stepCombo.setItems(PointsInterval.ONE.compatibleIntervals());
            this.stepCombo.setSelectedItem(PointsInterval.ONE);
            this.answerModeCombo = new AutoSizeComboBox(new Object[]{noChangesMessage});
            this.answerModeCombo.setArrayItems(SpaceSize.values());
            // This listener keeps the rows spinner and placement combo consistent with the chosen
            // answer field.
            this.answerModeCombo.addItemListener(new AnswerLayoutListener(this));
            this.alignmentBox = UiFactory.createEnumComboBox(null);
            this.alignmentBox.showNoChange = true;
            this.scoreCombo = new TriStateCheckBox();
            this.questionLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausmultieditor.la.mcquestion"));
            this.pointsLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausmultieditor.la.points"));
            this.answerLayoutLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausmultieditor.la.answerlayout"));
            this.kprimLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausmultieditor.la.answerlayout.kprim"));
            this.ftQuestionsLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausmultieditor.la.ftquestions"));
            this.subPointsLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("klausmultieditor.la.points"));
            this.intervalLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("exameditor.points.interval"));
            this.answerFieldLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("examfreetexteditor.answerfield"));
            this.rowsLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("examfreetexteditor.answerfield.rows"));
            this.markingLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("examfreetexteditor.markingplacment"));
            this.answerCodingLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("exammceditor.answercoding"));
            this.codingButton = UiFactory.createNamedButton(Messages.getDefaultMessage("exammceditor.answercoding"), Messages.getDefaultMessage("exammceditor.he.answercoding"));
            // Two columns, wrapping after every second cell; hideMode(3) gives hidden components
            // no space, so rows hidden in setOptions collapse.
            this.panel = new MigPanel((new LC()).wrapAfter(2).hideMode(3));
            this.panel.add(UiFactory.createPlainLabel(Messages.getDefaultMessage("multidmodeleditor.la.general")), (new CC()).spanX());
            UiFactory.addSection(this.panel, Messages.getDefaultMessage("exameditor.choosealignment"));
            this.panel.add(this.alignmentBox, fillGrowPushX);
            this.panel.add(this.questionLabel, (new CC()).spanX().gapTop("unrel"));
            this.panel.add(this.answerLayoutLabel);
            this.panel.add(this.choiceListA, fillGrowPushX);
            this.panel.add(this.kprimLabel);
            this.panel.add(this.choiceListB, fillGrowPushX);
            this.panel.add(this.answerCodingLabel);
            // split(2) puts the random-order box and the coding button into one cell.
            this.panel.add(this.scoreCombo, (new CC()).split(2));
            this.panel.add(this.codingButton);
            this.panel.add(this.pointsLabel);
            this.panel.add(this.intervalToggle, (new CC()).split(2));
            this.panel.add(this.pointsSpinner.spinner, (new CC()).minWidth("70"));
            this.panel.add(this.ftQuestionsLabel, (new CC()).spanX().gapTop("unrel"));
            this.panel.add(this.answerFieldLabel);
            // split(3) puts the combo, the rows label and the rows spinner into one cell.
            this.panel.add(this.answerModeCombo, (new CC()).growX().pushX().split(3));
            this.panel.add(this.rowsLabel);
            this.panel.add(this.limitSpinner.spinner);
            this.panel.add(this.markingLabel);
            this.panel.add(this.positionCombo, fillGrowPushX);
            this.panel.add(this.subPointsLabel);
            this.panel.add(this.intervalCheck, (new CC()).split(2));
            this.panel.add(this.intervalSpinner.spinner, (new CC()).minWidth("70"));
            this.panel.add(this.intervalLabel);
            this.panel.add(this.stepCombo, (new CC()).growX());
            this.updating = true;
        }

        return this.panel;
    }

    @Override
    public final void setOptions(List options) {
        // Held false until the end so selections made here do not let UnitSelectionListener
        // overwrite the interval spinner.
        this.updating = false;
        this.blocks = options;
        // bit 1: multiple choice, bit 2: kprim, bit 4: free text
        int foundKinds = 0;
        // Each value below is taken from the first relevant block and set to null at the first
        // mismatch; null then stands for mixed values.
        McQuestionLayout mcLayout = null;
        McQuestionLayout kprimLayout = null;
        Integer mcPoints = null;
        Integer ftPoints = null;
        PointsInterval interval = null;
        Integer rows = null;
        LayoutMode layout = null;
        TextAlignment alignment = null;
        TriState randomOrder = null;
        // Explanations and questions share one alignment; this flag tells a first value apart from
        // one already seen.
        boolean alignmentSet = false;

        for(Block block : (List<Block>) options) {
            if(!block.hasImageInfo()) {
                if(block.isExplanation()) {
                    Explanation explanation = block.asExplanation();
                    if(!alignmentSet) {
                        alignment = explanation.image;
                        alignmentSet = true;
                    } else if(alignment != explanation.image) {
                        alignment = null;
                    }
                }
            } else {
                Question2 question = block.getImageInfo();
                if(!alignmentSet) {
                    alignment = question.answerScale;
                    alignmentSet = true;
                } else if(alignment != question.answerScale) {
                    alignment = null;
                }

                if(question.isMultipleChoice()) {
                    MultipleChoiceQuestion mcQuestion;
                    // Multiple choice and kprim questions share mcPoints: the first question of
                    // either kind seeds it and later ones of both kinds compare against it.
                    // Example: an MC question worth 2000 and a kprim worth 3000 leave foundKinds
                    // at 3 and mcPoints null.
                    if((mcQuestion = question.asMultipleChoice()).kPrim) {
                        if((foundKinds & 2) == 0) {
                            kprimLayout = mcQuestion.rules;
                            foundKinds |= 2;
                            if((foundKinds & 1) == 0) {
                                mcPoints = question.sortOrder;
                            } else if(mcPoints != null && !mcPoints.equals(mcQuestion.sortOrder)) {
                                mcPoints = null;
                            }
                        } else {
                            if(kprimLayout != mcQuestion.rules) {
                                kprimLayout = null;
                            }

                            if(mcPoints != null && !mcPoints.equals(mcQuestion.sortOrder)) {
                                mcPoints = null;
                            }
                        }
                    } else if((foundKinds & 1) == 0) {
                        mcLayout = mcQuestion.rules;
                        if((foundKinds & 2) == 0) {
                            mcPoints = question.sortOrder;
                        } else if(mcPoints != null && !mcPoints.equals(mcQuestion.sortOrder)) {
                            mcPoints = null;
                        }

                        foundKinds |= 1;
                    } else {
                        if(mcLayout != mcQuestion.rules) {
                            mcLayout = null;
                        }

                        if(mcPoints != null && !mcPoints.equals(mcQuestion.sortOrder)) {
                            mcPoints = null;
                        }
                    }

                    // randomOrder becomes TRUE or FALSE from the first question and NEUTRAL once
                    // any question differs; NEUTRAL then stays.
                    if(randomOrder == null) {
                        if(mcQuestion.randomOrder) {
                            randomOrder = TriState.TRUE;
                        } else {
                            randomOrder = TriState.FALSE;
                        }
                    } else if((randomOrder == TriState.TRUE && !mcQuestion.randomOrder) || (randomOrder == TriState.FALSE && mcQuestion.randomOrder)) {
                        randomOrder = TriState.NEUTRAL;
                    }
                } else if(question.isFreeText()) {
                    FreeTextQuestion freeText = question.asFreeText();
                    // The first free-text question seeds rows, marking placement, points and
                    // interval; later ones null each field on mismatch.
                    if((foundKinds & 4) == 0) {
                        rows = freeText.lineCount;
                        layout = freeText.markingPlacement;
                        ftPoints = freeText.sortOrder;
                        interval = freeText.pointsInterval;
                        foundKinds |= 4;
                    } else {
                        if(rows != null && rows.intValue() != freeText.lineCount) {
                            rows = null;
                        }

                        if(layout != freeText.markingPlacement) {
                            layout = null;
                        }

                        if(ftPoints != null && !ftPoints.equals(freeText.sortOrder)) {
                            ftPoints = null;
                        }

                        if(interval != freeText.pointsInterval) {
                            interval = null;
                        }
                    }
                }
            }
        }

        this.choiceListA.setDefaultValue(null, mcLayout);
        this.choiceListB.setDefaultValue(null, kprimLayout);
        this.alignmentBox.setDefaultValue(null, alignment);
        // points are stored in thousandths; both points spinners step by the exam's points interval,
        // so they take fractional points such as 2.5
        double step = SingleCatalogDesigner.getCurrentCatalog().parentFolder.seconds();
        this.pointsSpinner.setStepSize(step);
        this.intervalSpinner.setStepSize(step);
        // Shared points hide the toggle and enable the spinner; mixed points show the toggle
        // selected and disable the spinner at 0, so clear leaves each question's score alone.
        if(mcPoints != null) {
            this.intervalToggle.setVisible(false);
            this.intervalToggle.setSelected(false);
            // A stored 2500 shows as 2.5.
            this.pointsSpinner.setIntValue(mcPoints.intValue() / 1000.0);
            this.pointsSpinner.setEnabled(true);
        } else {
            this.intervalToggle.setVisible(true);
            this.intervalToggle.setSelected(true);
            this.pointsSpinner.setIntValue(0);
            this.pointsSpinner.setEnabled(false);
        }

        this.scoreCombo.setChecked(randomOrder == TriState.NEUTRAL);
        this.scoreCombo.setTriState(randomOrder);
        if(rows == null) {
            this.answerModeCombo.setSelectedItem(noChangesMessage);
        } else {
            this.answerModeCombo.setSelectedItem(SpaceSize.fromLines(rows));
            // Set after the combo so the spinner ends up showing the exact shared row count.
            this.limitSpinner.setIntValue(rows.intValue());
        }

        if(layout == null) {
            // Mixed placements fall back to BELOW.
            this.positionCombo.setSelectedItem(LayoutMode.BELOW);
        } else {
            this.positionCombo.setSelectedItem(layout);
        }

        // Computed before the interval search below, so an interval derived there still leaves the
        // check selected and the spinner and combo disabled.
        boolean pointsMixed = ftPoints == null || interval == null;

        this.intervalCheck.setVisible(pointsMixed);
        this.intervalCheck.setSelected(pointsMixed);
        if(ftPoints != null) {
            this.intervalSpinner.setIntValue(ftPoints.intValue() / 1000.0);
            if(interval == null) {
                PointsInterval[] candidates;
                // The candidate intervals depend on the licence mode.
                int count = (candidates = PointsInterval.valuesFor(KlausMain.isImsLicence()?ConnectionMode.IMS:ConnectionMode.NORMAL)).length;

                // No early exit: each candidate whose durationMs divides the points replaces the
                // previous match, so the last match in array order wins.
                for(int index = 0; index < count; ++index) {
                    PointsInterval candidate;
                    if(ftPoints.intValue() % (candidate = candidates[index]).durationMs == 0) {
                        interval = candidate;
                    }
                }
            }
        } else {
            this.intervalSpinner.setIntValue(0);
        }

        // A known interval is selected in the combo; the spinner keeps showing the points value.
        if(interval != null) {
            this.stepCombo.setSelectedItem(interval);
        } else {
            // ONE is the fallback when no interval is known.
            this.stepCombo.setSelectedItem(PointsInterval.ONE);
        }

        this.intervalSpinner.setEnabled(!pointsMixed);
        this.stepCombo.setEnabled(!pointsMixed);
        // The kind bits decide which rows are shown.
        boolean hasKprim = (foundKinds & 2) == 2;
        boolean hasMc = (foundKinds & 1) == 1;
        boolean hasFreeText = (foundKinds & 4) == 4;
        this.questionLabel.setVisible(hasMc || hasKprim);
        this.answerLayoutLabel.setVisible(hasMc);
        this.choiceListA.setVisible(hasMc);
        this.scoreCombo.setVisible(hasMc || hasKprim);
        this.answerCodingLabel.setVisible(hasMc || hasKprim);
        this.codingButton.setVisible(hasMc || hasKprim);
        this.pointsLabel.setVisible(hasMc || hasKprim);
        // Stays hidden if the points branch above already hid it.
        this.intervalToggle.setVisible(this.intervalToggle.isVisible() && (hasMc || hasKprim));
        this.pointsSpinner.setVisible(hasMc || hasKprim);
        this.kprimLabel.setVisible(hasKprim);
        this.choiceListB.setVisible(hasKprim);
        this.ftQuestionsLabel.setVisible(hasFreeText);
        this.answerFieldLabel.setVisible(hasFreeText);
        this.answerModeCombo.setVisible(hasFreeText);
        this.rowsLabel.setVisible(hasFreeText);
        this.limitSpinner.setVisible(hasFreeText);
        this.markingLabel.setVisible(hasFreeText);
        this.positionCombo.setVisible(hasFreeText);
        this.subPointsLabel.setVisible(hasFreeText);
        this.intervalCheck.setVisible(this.intervalCheck.isVisible() && hasFreeText);
        this.intervalSpinner.setVisible(hasFreeText);
        this.intervalLabel.setVisible(hasFreeText);
        this.stepCombo.setVisible(hasFreeText);
        // Once the exam is printed, the layout and random-order controls are disabled with an
        // explanatory tooltip; the points controls keep the state set above.
        boolean editable = !Application.getExamDefinition().isPrinted();
        this.scoreCombo.setEnabled(editable);
        this.alignmentBox.setEnabled(editable);
        this.choiceListA.setEnabled(editable);
        this.choiceListB.setEnabled(editable);
        this.answerModeCombo.setEnabled(editable);
        this.limitSpinner.setEnabled(editable);
        this.positionCombo.setEnabled(editable);
        String toolTip = !editable?Messages.getDefaultMessage("questioncatalog.er.cannoteditprinted"):null;
        this.scoreCombo.setToolTipText(toolTip);
        this.alignmentBox.setToolTipText(toolTip);
        this.choiceListA.setToolTipText(toolTip);
        this.choiceListB.setToolTipText(toolTip);
        this.answerModeCombo.setToolTipText(toolTip);
        this.limitSpinner.setToolTip(toolTip);
        this.positionCombo.setToolTipText(toolTip);
        // From here on, step-combo selections rewrite the interval spinner again.
        this.updating = true;
    }

    @Override
    public final void refresh() {
        // Drops the block list, so clear does nothing until setOptions runs again.
        this.blocks = null;
    }

    @Override
    public final void clear() {
        // Applies each control not at no-change to every stored block, then marks the application
        // modified once; with no blocks nothing is written or marked.
        if(this.blocks != null) {
            for(Block block : (List<Block>) this.blocks) {
                if(!block.hasImageInfo()) {
                    if(block.isExplanation() && !this.alignmentBox.isNoChangeSelected()) {
                        block.asExplanation().setImage((TextAlignment)this.alignmentBox.getRealSelection());
                    }
                } else {
                    Question2 question = block.getImageInfo();
                    // Alignment applies to explanations and questions alike.
                    if(!this.alignmentBox.isNoChangeSelected()) {
                        question.setAnswerScale((TextAlignment)this.alignmentBox.getRealSelection());
                    }

                    if(question.isMultipleChoice()) {
                        MultipleChoiceQuestion mcQuestion = question.asMultipleChoice();
                        // Each MC question takes its layout from the list matching its kind; a
                        // kprim question never reads choiceListA.
                        if(!this.choiceListA.isNoChangeSelected() && !mcQuestion.kPrim) {
                            mcQuestion.setRules((McQuestionLayout)this.choiceListA.getRealSelection());
                        } else if(!this.choiceListB.isNoChangeSelected() && mcQuestion.kPrim) {
                            mcQuestion.setRules((McQuestionLayout)this.choiceListB.getRealSelection());
                        }

                        // NEUTRAL leaves each question's random order untouched.
                        if(this.scoreCombo.getTriState() == TriState.FALSE) {
                            mcQuestion.setRandomized(false);
                        } else if(this.scoreCombo.getTriState() == TriState.TRUE) {
                            mcQuestion.setRandomized(true);
                        }

                        // Scores are written only when the toggle is cleared, meaning the spinner
                        // holds one value for all.
                        if(!this.intervalToggle.isSelected()) {
                            mcQuestion.setScoreFromDouble(this.pointsSpinner.getDoubleValue());
                        }
                    } else if(question.isFreeText()) {
                        FreeTextQuestion freeText = question.asFreeText();
                        if(this.answerModeCombo.getSelectedItem() != noChangesMessage) {
                            freeText.setLines(this.limitSpinner.getIntValue());
                        }

                        // Placement is written only to questions whose lineCount is -1 at this
                        // point, checked after any new line count was set above.
                        if(this.positionCombo.getSelectedItem() != noChangesMessage && freeText.lineCount == -1) {
                            freeText.setLayout((LayoutMode)this.positionCombo.getSelectedItem());
                        }

                        // Points and interval are written together, and only when the check is
                        // cleared.
                        if(!this.intervalCheck.isSelected()) {
                            freeText.setPoints(this.intervalSpinner.getDoubleValue());
                            freeText.pointsInterval = (PointsInterval)this.stepCombo.getSelectedItem();
                        }
                    }
                }
            }

            AppContext.markModified();
        }
    }

    @Override
    public final void applyStep(PointsInterval interval, boolean active) {
        // Builds the controls if needed so the fields below are not null on a first call.
        getComponent();
        this.pointsSpinner.setIntValue(interval.seconds());
        // Appends the interval's compatible intervals to the step combo's existing items.
        this.stepCombo.appendItems(interval.compatibleIntervals());
    }
}
