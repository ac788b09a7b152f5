/*
 * Edits multiple-choice questions. createLabels builds the widgets, addFields lays them out, and
 * loadQuestion and saveQuestion move values between the widgets and a MultipleChoiceQuestion.
 * Answers, refusal text and other-answer text are only displayed. Save writes back the filter
 * hint, answer layout, answer order and marking size. Loading runs between disable and enable so
 * that listeners checking enabled ignore the programmatic updates. createLabels must run before
 * addFields, loading or setModified, since those use the fields it creates.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Editor für Multiple-Choice-Fragen.
 */
public class McQuestionEditor2 extends QuestionNumberEditor {
    
    private final static Logger LOG = Logger.getLogger(McQuestionEditor2.class);
    
    /**
     * Package-visible so McLayoutActionListener can reset its defaults from the question's rule
     * set.
     */
    DefaultValueComboBox answerLayoutBox;
    private DefaultValueComboBox orderBox;
    private TextField2 otherAnswerField;
    private JScrollPane answersScroll;
    private CommentTextArea answersArea;
    private TextField2 refuseField;
    private JScrollPane filterScroll;
    private CommentTextArea filterField;
    private BoundCheckBox markingCheckBox;

    public McQuestionEditor2(boolean modified, boolean hasPath) {
        super(modified, false, false);
    }

    @Override
    public final void createLabels() {
        super.createLabels();
        answerLayoutBox = UiFactory.createOptionComboBox(parent);
        // Kprim layouts are kept out of this box.
        answerLayoutBox.items = McQuestionLayout.getNonKprimLayouts();
        orderBox = UiFactory.createOptionComboBox(parent);
        orderBox.setItemsArray(ColumnOrder.values());
        // Changing the answer order makes McLayoutActionListener re-derive the layout box
        // defaults.
        orderBox.addActionListener(new McLayoutActionListener(this));
        otherAnswerField = UiFactory.createFieldOfWidth(100);
        // This field and the answers area only show question data; saveQuestion never reads them
        // back.
        otherAnswerField.setEditable(false);
        answersArea = UiFactory.createTextEditor(6, 20, null);
        answersArea.setEditable(false);
        answersScroll = UiFactory.createScrollPane((Component) answersArea);

        refuseField = UiFactory.createFieldOfWidth(100);
        refuseField.setEditable(false);
        filterField = UiFactory.createTextEditor(5, 30, parent);
        filterScroll = UiFactory.createScrollPane((Component) filterField);
        markingCheckBox = UiFactory.createSelector(this, false);
    }

    @Override
    protected final ImageIcon getIcon() {
        return BlockType.MCHOICE.icon;
    }

    
    @Override
    public final String getTypeName() {
        return BlockType.MCHOICE.label;
    }

    
    @Override
    protected final void addFields(ScrollableMigPanel pnlDetail) {
        super.addFields(pnlDetail);
        UiFactory.addRow(pnlDetail, "Hinweis auf dem Fragebogen nach der Frage", 
                "Wenn diese Multiple-Choice-Frage eine Filterfrage für einen Frageblock ist, "
                + "können Sie an dieser Stelle den Filter textuell formulieren. "
                + "Z.B.: \"Wenn Sie Antwort A oder B angekreuzt haben, beantworten Sie bitte als nächstes Frage N.\" oder "
                + "\"...machen Sie bitte bei Frageblock M weiter.\" "
                + "Hierbei wäre \"N\" die bei der nächsten zu beantwortenden Frage unter \"Fragenummer\" angegebene Nummer "
                + "bzw. \"M\" die bei dem nächsten zu bearbeitenden Block angegebene \"Nummer vor der Überschrift\".");
        // The filter hint goes directly under its explanatory row, before the answer sections.
        pnlDetail.add(filterScroll, GROW_X);
        
        UiFactory.addSection(pnlDetail, Messages.getDefaultMessage("mceditor.answers"));
        pnlDetail.add(answersScroll, GROW_X);

        UiFactory.addSection(pnlDetail, Messages.getDefaultMessage("questioneditor.refuseanswer"));
        pnlDetail.add(refuseField, GROW_X);

        UiFactory.addSection(pnlDetail, Messages.getDefaultMessage("mceditor.otheranswer"));
        pnlDetail.add(otherAnswerField, GROW_X);

        UiFactory.addSection(pnlDetail, Messages.getDefaultMessage("mceditor.choosenanswerlayout"));
        pnlDetail.add(answerLayoutBox, GROW_X);

        UiFactory.addSection(pnlDetail, "Antwortreihenfolge");
        pnlDetail.add(orderBox, GROW_X);

        // The check box is placed only when the MARKING_SIZE feature is on. It is still loaded and
        // saved when it is hidden.
        if (Initializer.isFeatureEnabled(Feature.MARKING_SIZE)) {
            UiFactory.addSection(pnlDetail, "Größere Ankreuzfelder verwenden");
            pnlDetail.add(markingCheckBox, GROW_X);
        }
    }

    private void loadQuestion(MultipleChoiceQuestion item) {
        super.loadQuestion(item);
        disable();
        List<String> alts = item.getChoices();
        StringBuilder buf = new StringBuilder();
        // Each choice becomes one line ending in a newline, so the choices "A" and "B" give
        // "A\nB\n".
        for (String a : alts) {
            buf.append(a);
            buf.append("\n");
        }
        answersArea.setText(buf.toString());
        // The refusal text is read from the footer and the other-answer text from the header.
        refuseField.setText(item.getFooter());
        otherAnswerField.setText(item.getHeader());


        // The layout box gets its default from the rule set that createRuleSet(false) builds and
        // its current value from the stored rules.
        answerLayoutBox.setDefaultValue(item.createRuleSet(false), item.rules);

        // The filter hint is held in the question's unit.
        filterField.setText(item.getUnit());
        // Any weight above 0.25 counts as larger marking boxes. A weight of 0.3 loads as checked
        // and is saved back as 0.375.
        markingCheckBox.setSelected(item.weight > 0.25);
        // The order defaults come from the catalog's theme, so the question must belong to a
        // catalog.
        orderBox.setDefaultValue(item.getCatalog().getTheme(), item.scoringMode);

        enable();
    }

    private void saveQuestion(MultipleChoiceQuestion q) {
        super.saveToQuestion(q);
        // getRealSelection is cast to McQuestionLayout here and to ColumnOrder for the order box
        // below.
        q.setRules((McQuestionLayout)answerLayoutBox.getRealSelection());
        String txt = filterField.getText();
        // Blank or whitespace-only filter text is stored as null, so "   " clears the hint.
        if (txt != null) {
            if (txt.trim().isEmpty()) {
                txt = null;
            }
        }
        q.setUnit(txt);
        // Saving always writes one of exactly two weights, whatever value was loaded.
        q.setWeight(markingCheckBox.isSelected() ? 0.375 : 0.25);
        q.setScoring((ColumnOrder) orderBox.getRealSelection());
        // Applied after all fields are set, with the question's parent passed along.
        applyChanges(q, q.parent, false);
    }

    
    @Override
    public final void setModified(boolean modified) {
        super.setModified(modified);
        // The answer list stays read-only even in edit mode; the filter, layout and order widgets
        // follow modified.
        answersArea.setEditable(false);
        filterField.setEditable(modified);
        answerLayoutBox.setEnabled(modified);
        orderBox.setEnabled(modified);
    }

    
    @Override
    public final void save() {
        super.save();
        filterField.fireIfChanged();
    }
    
    @Override
    public final void saveToQuestion(Question2 q) {
        saveQuestion((MultipleChoiceQuestion) q);
    }

    
    @Override
    public final void loadQuestion(Question2 item) {
        loadQuestion((MultipleChoiceQuestion) item);
    }

    
    /**
     * saveToItem writes the editor state into the item, and setItem loads it.
     */
    @Override
    public final void saveToItem(Block item) {
        saveQuestion((MultipleChoiceQuestion) item);
    }
    
    
    @Override
    public final void setItem(Block item) {
        loadQuestion((MultipleChoiceQuestion) item);
    }

    
    /**
     * This editor only edits existing questions and refuses to create one.
     */
    @Override
    public final Block getItem() {
        throw new UnsupportedOperationException("I cannot produce a new mc question.");
    }

}
