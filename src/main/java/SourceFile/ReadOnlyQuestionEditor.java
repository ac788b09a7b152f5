package SourceFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Base editor for questions whose text is shown in a field that is not
 * editable by default, together with a summary of the question's properties.
 */
public abstract class ReadOnlyQuestionEditor extends AbstractEditor {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(ReadOnlyQuestionEditor.class);
    private CommentTextArea textArea;
    private JScrollPane scrollPane;
    private JLabel propertiesLabel;

    /**
     * Instantiates new editor.
     */
    protected ReadOnlyQuestionEditor(boolean preview, boolean renderButton, boolean mayChange, boolean indicator) {
        super(preview, renderButton, mayChange, indicator);
    }

    /**{@inheritDoc}*/
    @Override
    public void createLabels() {
        super.createLabels();
        textArea = UiFactory.createTextEditor(2, 20, null);
        textArea.setEditable(false);
        scrollPane = UiFactory.createScrollPane((Component) textArea);
        propertiesLabel = UiFactory.createPlainLabel("");
    }

    /** Add question text field at the top. */
    @Override
    protected void addFields(ScrollableMigPanel form) {
        super.addFields(form);
        UiFactory.addSection(form, "Fragetext");
        form.add(scrollPane, GROW_PUSH);
        UiFactory.addSection(form, "Eigenschaften");
        form.add(propertiesLabel, GROW_X);
    }

    /**
     * Reads the question into the fields between disable() and enable(). New field updates belong
     * inside that pair. The text area is made read-only again on every load, even after
     * setModified(true).
     */
    public void loadQuestion(Question2 question) {
        super.setItem(question);
        disable();
        textArea.setText(question.getDefaultQuestionText());
        textArea.setEditable(false);
        // The label renders HTML, so anything buildInfoText appends becomes markup.
        propertiesLabel.setText("<html>" + buildInfoText(question) + "</html>"); // latter is controlled and safe
        enable();
    }

    /**
     * Adds one fixed sentence each for required and readOnly. They are joined by <br/> only when
     * both are set, and the result is empty when neither is.
     */
    protected StringBuilder buildInfoText(Question2 question) {
        StringBuilder result = new StringBuilder();
        if (question.required) {
            result.append("Frage muss in jedem Fall beantwortet werden.");
        }
        if (question.readOnly) {
            if (result.length() > 0) {
                result.append("<br/>"); //$NON-NLS-1$
            }
            result.append("Frage ist eine Frage zu \u00dcbungsgruppen.");
        }
        return result;
    }

    /**{@inheritDoc}*/
    @Override
    public final String getHeading() {
        return null;
    }

    /**{@inheritDoc}*/
    @Override
    public JComponent getComponent() {
        return textArea;
    }

    /**{@inheritDoc}*/
    @Override
    public void refresh3() {
        // Clears the text and the summary between disable() and enable().
        disable();
        textArea.setText(null);
        propertiesLabel.setText(null);
        enable();
    }

    /** Sets whether the question text can be edited. */
    @Override
    public void setModified(boolean enable) {
        // Besides the superclass state, this also toggles whether the question text can be edited.
        super.setModified(enable);
        textArea.setEditable(enable);
    }

    /** Callback method for subclasses to store additional attributes.*/
    public void saveToQuestion(Question2 question) {
    }

    /**
     * Nothing is flushed here. Subclasses flush their own fields.
     */
    @Override
    public void save() {
    }

    /**
     * saveToItem writes the editor state into the block, and setItem reads the block into the
     * editor. Both cast the block, so it must be a Question2.
     */
    @Override
    public void saveToItem(Block block) {
        saveToQuestion((Question2) block);
    }

    @Override
    public void setItem(Block block) {
        loadQuestion((Question2) block);
    }

}
