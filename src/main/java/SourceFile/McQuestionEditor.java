/*
 * Edits multiple-choice questions: createLabels builds an answers area, fields for the other
 * answer and the refusal text, and boxes for K-Prim and multiple selection, and addFields lays
 * them out in sections below the base form. loadQuestion fills these widgets from a question,
 * saveToQuestion writes them back into a question, and createQuestion2 builds a new question from
 * them. The Question2 and Block overloads cast their argument to MultipleChoiceQuestion and pass
 * it on. All these widgets are only assigned in createLabels, so it has to run before any other
 * method touches them.
 */
package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Editor für Multiple-Choice-Fragen: Fragetext, Antworten (eine pro Zeile), sonstige Antwort,
 * Antwortverweigerung, K-Prim und Mehrfachauswahl.
 */
public class McQuestionEditor extends TextQuestionEditorBase {

    private static final Logger LOG = Logger.getLogger(McQuestionEditor.class);

    private CommentTextArea answersArea;
    private JScrollPane answersScroll;
    private TextField2 otherAnswerField;
    private TextField2 refuseField;
    private BoundCheckBox kPrimBox;
    private BoundCheckBox exclusiveBox;

    public McQuestionEditor(boolean buildPanel, boolean create, boolean udTools, boolean compact) {
        super(buildPanel, create, udTools, compact);
    }

    @Override
    public void createLabels() {
        super.createLabels();
        // Six rows by twenty columns, wrapped in the scroll pane that addFields places in the form
        // instead of the bare area.
        answersArea = UiFactory.createTextEditor(6, 20, parent);
        answersScroll = UiFactory.createScrollPane((Component) answersArea);
        otherAnswerField = UiFactory.createField(100, -1, parent);
        refuseField = UiFactory.createField(100, -1, parent);
        kPrimBox = UiFactory.createSelector(parent);
        exclusiveBox = UiFactory.createSelector(parent);
    }

    @Override
    protected void addFields(ScrollableMigPanel form) {
        super.addFields(form);
        UiFactory.addSection(form, Messages.getDefaultMessage("mceditor.answers"));
        form.add(answersScroll, GROW_X);
        UiFactory.addSection(form, Messages.getDefaultMessage("questioneditor.refuseanswer"));
        form.add(refuseField, GROW_X);
        UiFactory.addSection(form, Messages.getDefaultMessage("mceditor.otheranswer"));
        form.add(otherAnswerField, GROW_X);
        UiFactory.addSection(form, "K-Prim");
        form.add(kPrimBox, MIN_WIDTH);
        UiFactory.addSection(form, Messages.getDefaultMessage("exammceditor.multipleselection"));
        form.add(exclusiveBox, MIN_WIDTH);
    }

    /**
     * Splits the answers area into one answer per non-blank line, trimmed.
     */
    protected final List<String> getAnswers() {
        List<String> result = new ArrayList<String>();
        String text = answersArea.getText();
        if (text == null) {
            return result;
        }
        // The split accepts both "\n" and "\r\n" endings. For example, "Ja\r\n   \r\n Nein "
        // yields ["Ja", "Nein"], because the whitespace-only line is dropped and each remaining
        // line is trimmed.
        for (String line : text.split("\r?\n")) {
            String answer = line.trim();
            if (!answer.isEmpty()) {
                result.add(answer);
            }
        }
        return result;
    }

    /**
     * Whitespace-only text counts as absent, but other text comes back untrimmed. For example, "
     * " gives null, while " x " stays " x ".
     */
    private static String emptyToNull(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return text;
    }

    /**
     * Builds a new question from the current form values.
     */
    public MultipleChoiceQuestion createQuestion2() {
        // Blank other-answer and refusal fields become null rather than empty strings. The
        // multiple-selection box goes into the constructor, while K-Prim is set on the next line.
        MultipleChoiceQuestion question = new MultipleChoiceQuestion(getEditorText(), language, getAnswers(),
                new HashMap(), emptyToNull(otherAnswerField.getText()), emptyToNull(refuseField.getText()),
                mandatoryBox.isSelected(), tutorialBox.isSelected(), exclusiveBox.isSelected());
        question.setKPrim(kPrimBox.isSelected());
        return question;
    }

    public void loadQuestion(MultipleChoiceQuestion question) {
        super.loadQuestion(question);
        disable();
        StringBuilder buf = new StringBuilder();
        // Choices are read in the question's own language. Each is written with a trailing
        // newline, so getAnswers reads the same list back.
        List choices = question.getChoices(question.language);
        if (choices != null) {
            for (Object choice : choices) {
                buf.append(choice).append("\n");
            }
        }
        answersArea.setText(buf.toString());
        // The header carries the other answer and the footer carries the refusal text.
        // saveToQuestion writes them back the same way, in the question's language.
        otherAnswerField.setText(question.getHeader());
        refuseField.setText(question.getFooter());
        kPrimBox.setSelected(question.kPrim);
        exclusiveBox.setSelected(question.exclusive);
        enable();
    }

    public void saveToQuestion(MultipleChoiceQuestion question) {
        super.saveToQuestion(question);
        // Answers are taken again from the area, so blank lines typed by the user are never saved
        // as answers.
        List<String> answers = getAnswers();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Saving " + answers.size() + " answers");
        }
        question.setAnswers(answers);
        question.setHeaderText(question.language, emptyToNull(otherAnswerField.getText()));
        question.setFooterText(question.language, emptyToNull(refuseField.getText()));
        question.setKPrim(kPrimBox.isSelected());
        question.setExclusive(exclusiveBox.isSelected());
    }

    @Override
    public void saveToQuestion(Question2 question) {
        // Any Question2 that is not a MultipleChoiceQuestion fails here with a ClassCastException.
        saveToQuestion((MultipleChoiceQuestion) question);
    }

    @Override
    public void loadQuestion(Question2 question) {
        loadQuestion((MultipleChoiceQuestion) question);
    }

    @Override
    public void saveToItem(Block block) {
        // writes the editor contents into the block
        saveToQuestion((MultipleChoiceQuestion) block);
    }

    @Override
    public void setItem(Block block) {
        loadQuestion((MultipleChoiceQuestion) block);
    }

    @Override
    public Block getItem() {
        // Each call builds a fresh question from the form, not the instance last passed to
        // setItem.
        return createQuestion2();
    }

    @Override
    public void save() {
        super.save();
        answersArea.fireIfChanged();
        otherAnswerField.checkChanged();
        refuseField.checkChanged();
    }

    @Override
    public void setModified(boolean flag) {
        // The same flag makes the text widgets editable and enables both boxes, so everything
        // locks and unlocks together.
        super.setModified(flag);
        answersArea.setEditable(flag);
        otherAnswerField.setEditable(flag);
        refuseField.setEditable(flag);
        kPrimBox.setEnabled(flag);
        exclusiveBox.setEnabled(flag);
    }

    @Override
    public void refresh3() {
        super.refresh3();
        disable();
        // Every widget is reset to its empty state between disable() and enable(), the same
        // bracket that loadQuestion uses.
        answersArea.setText("");
        otherAnswerField.setText("");
        refuseField.setText("");
        kPrimBox.setSelected(false);
        exclusiveBox.setSelected(false);
        enable();
    }

    @Override
    protected ImageIcon getIcon() {
        return BlockType.MCHOICE.icon;
    }

    @Override
    public String getTypeName() {
        return BlockType.MCHOICE.label;
    }
}
