/*
 * Adds a paper question number and a text alignment choice below the question text and properties
 * shown by the superclass. loadQuestion fills the number from paperNumber and gives the alignment
 * box the section's answer scale and the question's own answerScale. saveToQuestion writes a blank
 * number back as null and stores the box's real selection as a TextAlignment.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Editor base for questions with a paper number and a text alignment.
 */
public abstract class QuestionNumberEditor extends ReadOnlyQuestionEditor {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(QuestionNumberEditor.class);
    private DefaultValueComboBox alignBox;
    private TextField2 numberField;

    /**
     * Instantiates new editor.
     */
    protected QuestionNumberEditor(boolean preview, boolean renderButton, boolean mayChange) {
        // The superclass receives preview and renderButton, with its last two flags false.
        super(preview, renderButton, false, false);
    }

    /**{@inheritDoc}*/
    @Override
    public void createLabels() {
        super.createLabels();
        alignBox = UiFactory.createEnumComboBox(parent);
        numberField = UiFactory.createField(20, 10, parent);
    }

    /**{@inheritDoc}*/
    @Override
    protected void addFields(ScrollableMigPanel form) {
        super.addFields(form);
        // The help text explains that the number is printed only on paper forms and is mainly
        // meant for jump targets of filtered blocks.
        UiFactory.addRow(
                form,
                "Fragenummer", 
                "Die Fragenummer wird nur auf Papierfrageb\u00f6gen gedruckt. Vorrangig ist sie daf\u00fcr gedacht, Sprungmarken f\u00fcr gefilterte Bl\u00f6cke angeben zu k\u00f6nnen."); 
        form.add(numberField, GROW_X);
        UiFactory.addSection(form, "Textausrichtung"); 
        form.add(alignBox, GROW_X);
    }

    @Override
    public void loadQuestion(Question2 question) {
        super.loadQuestion(question);
        disable();
        numberField.setText(question.paperNumber);
        // The section's answer scale is passed as the box's default, and the question's
        // answerScale as its value.
        alignBox.setDefaultValue(question.getSectionAnswerScale(), question.answerScale);
        enable();
    }

    @Override
    public void saveToQuestion(Question2 question) {
        super.saveToQuestion(question);
        String number = numberField.getText();
        // Example: "   " becomes null, so blank input clears the number instead of storing spaces;
        // null stays null.
        if (number != null && number.trim().isEmpty()) {
            number = null;
        }
        question.setPaperNumber(number);
        // The selection is cast to TextAlignment, so the box must hold TextAlignment values.
        question.setAnswerScale((TextAlignment) alignBox.getRealSelection());
    }

    @Override
    public void save() {
        super.save();
        // The superclass save runs first, then the number field's own change check.
        numberField.checkChanged();
    }

    /** {@inheritDoc} */
    @Override
    public void setModified(boolean enable) {
        super.setModified(enable);
        // The alignment box and the number field follow the same enable flag as the superclass
        // fields.
        alignBox.setEnabled(enable);
        numberField.setEditable(enable);
    }

    @Override
    public void saveToItem(Block block) {
        saveToQuestion((Question2) block);
    }

    @Override
    public void setItem(Block block) {
        loadQuestion((Question2) block);
    }

}
