/*
 * Read-only editor view for a multiple choice question that lays out a scrolling answer list and
 * footer and header fields below the base editor's fields, then fills them from the question.
 * createLabels builds these fields, so it must run before addFields or any load. Each field it
 * adds is non-editable, and getItem throws, so this view can show a question but never produce
 * one.
 */
package SourceFile;

import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class MCChoiceEditor extends ReadOnlyQuestionEditor {

    private static final Logger logger = Logger.getLogger(MCChoiceEditor.class);
    private TextField2 otherAnswerArea;
    private JScrollPane answersScroll;
    private CommentTextArea answersArea;
    private TextField2 refuseArea;

    public MCChoiceEditor(boolean firstFlag, boolean secondFlag) {
        // Both arguments are ignored; the base is always built with four false flags.
        super(false, false, false, false);
    }

    @Override
    public final void createLabels() {
        super.createLabels();
        this.otherAnswerArea = UiFactory.createFieldOfWidth(100);
        this.otherAnswerArea.setEditable(false);
        // Six rows by twenty columns, wrapped in answersScroll so longer lists can scroll.
        this.answersArea = UiFactory.createTextEditor(6, 20, null);
        this.answersArea.setEditable(false);
        this.answersScroll = UiFactory.createScrollPane((Component) this.answersArea);
        this.refuseArea = UiFactory.createFieldOfWidth(100);
        this.refuseArea.setEditable(false);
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
    protected final void addFields(ScrollableMigPanel panel) {
        super.addFields(panel);
        UiFactory.addSection(panel, Messages.getDefaultMessage("mceditor.answers"));
        panel.add(this.answersScroll, GROW_X);
        UiFactory.addSection(panel, Messages.getDefaultMessage("questioneditor.refuseanswer"));
        panel.add(this.refuseArea, GROW_X);
        UiFactory.addSection(panel, Messages.getDefaultMessage("mceditor.otheranswer"));
        panel.add(this.otherAnswerArea, GROW_X);
    }

    private void loadQuestion(MultipleChoiceQuestion question) {
        super.loadQuestion(question);
        // The fields are filled between disable() and enable().
        this.disable();
        List choices = question.getChoices();
        StringBuilder text = new StringBuilder();

        // Each choice is followed by a newline, so choices Yes and No give the text "Yes\nNo\n"
        // with a trailing line break.
        for(String choice : (List<String>) choices) {
            text.append(choice);
            text.append("\n");
        }

        this.answersArea.setText(text.toString());
        // The question's footer goes to the refuse field and its header to the other-answer field.
        this.refuseArea.setText(question.getFooter());
        this.otherAnswerArea.setText(question.getHeader());
        this.enable();
    }

    @Override
    public final void setModified(boolean modified) {
        super.setModified(modified);
        // Re-applied after the base call so the answer list stays read-only whatever modified
        // state is set.
        this.answersArea.setEditable(false);
    }

    @Override
    public final void loadQuestion(Question2 question) {
        // Casts to reach the typed overload, which throws ClassCastException for other question
        // kinds.
        this.loadQuestion((MultipleChoiceQuestion)question);
    }

    @Override
    public final void setItem(Block block) {
        // The block itself is cast, so a block that is not a MultipleChoiceQuestion throws
        // ClassCastException.
        this.loadQuestion((MultipleChoiceQuestion)block);
    }

    @Override
    public final Block getItem() {
        throw new UnsupportedOperationException("I cannot produce a new mc question.");
    }
}
