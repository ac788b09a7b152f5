/*
 * Edits an explanation block together with a text alignment choice. createLabels builds
 * alignmentBox, addFields places it under its own section, and loadQuestion and refresh3 fill it
 * between disable() and enable(). createModel and saveQuestion write the selected TextAlignment
 * into the explanation's image field. alignmentBox stays null until createLabels runs, so every
 * other method here depends on that call coming first.
 */
package SourceFile;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Explanation editor for exams.
 *
 */
public class ExamAlignmentPanel extends TutorialExplanationEditor {

    static {
        Logger.getLogger(ExamAlignmentPanel.class);
    }

    private DefaultValueComboBox alignmentBox;

    public ExamAlignmentPanel(boolean hideEditMode, boolean isModified, boolean createMode, boolean inPanel) {
        super(hideEditMode, false, false, false);
    }

    /**
     * Left empty, so this editor shows no tutorial panel.
     */
    @Override
    protected void addTutorialPanel(JPanel contentPanel) {

    }

    @Override
    public void loadQuestion(Explanation explanation) {
        super.loadQuestion(explanation);
        disable();
        // The catalog's page format goes in as the first argument and the explanation's own stored
        // alignment as the second.
        alignmentBox.setDefaultValue(explanation.getCatalog().getPageFormat(), explanation.image);
        enable();
    }

    @Override
    protected void addFields(ScrollableMigPanel panel) {
        super.addFields(panel);
        UiFactory.addSection(panel, Messages.getDefaultMessage("exameditor.choosealignment"));
        panel.add(alignmentBox, new CC().growX().alignY("center"));
    }

    @Override
    public void createLabels() {
        super.createLabels();
        alignmentBox = UiFactory.createEnumComboBox(parent);
    }

    @Override
    public void refresh3() {
        super.refresh3();
        disable();
        if (createMode) {
            // New explanations start from the open catalog's page format, or from
            // QuestionCatalog.defaultPageFormat() when no catalog is open, and no own value is
            // passed.
            alignmentBox.setDefaultValue(SingleCatalogDesigner.getCurrentCatalog() != null ? SingleCatalogDesigner.getCurrentCatalog().getPageFormat() : QuestionCatalog.defaultPageFormat(), null);
        }
        enable();
    }

    @Override
    public Explanation createModel() {
        Explanation ex = super.createModel();
        ex.setImage((TextAlignment) alignmentBox.getRealSelection());
        return ex;
    }

    @Override
    public void saveQuestion(Explanation explanation) {
        super.saveQuestion(explanation);
        explanation.setImage((TextAlignment) alignmentBox.getRealSelection());
        applyChanges(explanation, explanation.parent, false);
    }

    @Override
    public void setModified(boolean tru) {
        super.setModified(tru);
        // Once the exam definition is printed, the alignment can no longer be changed.
        alignmentBox.setEnabled(!Application.getExamDefinition().isPrinted());
    }

    @Override
    public void saveToItem(Block element) {
        loadQuestion((Explanation) element);
    }

    @Override
    public Block getItem() {
        return createModel();
    }

    @Override
    public void setItem(Block paperElement) {
        saveQuestion((Explanation) paperElement);
    }
}
