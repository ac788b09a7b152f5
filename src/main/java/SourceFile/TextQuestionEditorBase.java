package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Base editor for editing the text of questions.
 */
public abstract class TextQuestionEditorBase extends AbstractEditor {

    private static final Logger logger = Logger.getLogger(TextQuestionEditorBase.class);
    private TextAreaRow textEditor;
    BoundCheckBox mandatoryBox;
    BoundCheckBox tutorialBox;
    private JLabel questionLabel;

    /**
     * Instantiates new editor.
     */
    protected TextQuestionEditorBase(boolean preview, boolean renderButton, boolean mayChange, boolean indicator) {
        super(preview, renderButton, mayChange, indicator);
    }

    /**{@inheritDoc}*/
    @Override
    public void createLabels() {
        super.createLabels();
        // Runs before the checkboxes exist, so an override of createTextEditor must not touch
        // mandatoryBox or tutorialBox.
        textEditor = createTextEditor();
        mandatoryBox = new BoundCheckBox(parent);
        tutorialBox = new BoundCheckBox(parent);
        mandatoryBox.setToolTipText(Messages.getDefaultMessage("questioneditor.tt.mandatory")); //$NON-NLS-1$
        tutorialBox.setToolTipText(Messages.getDefaultMessage("abstracteditor.tt.tutorial")); //$NON-NLS-1$
        questionLabel = UiFactory.createPlainLabel(Messages.getDefaultMessage("questioneditor.questiontext")); //$NON-NLS-1$
    }

    /** Creates the new text area where this question's text is set. 
     * @return the new text area. */
    protected TextAreaRow createTextEditor() {
        // createToolbar() is called twice, so each argument gets its own button instance.
        return new TextAreaRow(30000, parent, this, true, Messages
                .getDefaultMessage("questioneditor.questiontext"), createToolbar(), createToolbar(), createExtraButtons()); //$NON-NLS-1$
    }

    /** Override this method to add custom buttons. */
    protected FormItem[] createExtraButtons() {
        return null;
    }

    /** Override this method to add custom toolbar buttons. */
    protected ToolbarButton createToolbar() {
        return UiFactory.createFormattingButton(FORMATTING_HELP,
                UiFactory.buildDescriptionHtml((String) null, PdfFormatter.fullFormatting, (String) null));
    }

    /** Add question text field at the top. */
    @Override
    protected void addFields(ScrollableMigPanel form) {
        super.addFields(form);
        form.add(questionLabel, new CC().alignY("top")); //$NON-NLS-1$
        textEditor.addTo(form);
        // When locked, neither checkbox is added to the form. loadQuestion still sets them and
        // saveToQuestion still writes them back, so the stored flags survive unchanged.
        if (!lazy) {
            // The mandatory box depends on the feature being enabled overall. The tutorial box
            // below checks its feature per device. Both are left out in the Klaus and Questor
            // distributions.
            if (Initializer.isFeatureEnabled(Feature.ZWANGSFRAGEN)
                    && !Initializer.isKlausDistribution() 
                    && !Initializer.isQuestorDistribution()) {
                form.add(UiFactory.createLabel(
                        Messages.getDefaultMessage("questioneditor.mandatory"), Messages.getDefaultMessage("questioneditor.tt.mandatory"), UiConstants.DEFAULT_FONT)); //$NON-NLS-1$ //$NON-NLS-2$
                form.add(mandatoryBox);
            }
            if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)
                    && !Initializer.isKlausDistribution() 
                    && !Initializer.isQuestorDistribution()) {
                addTutorialBox(form);
            }
        }
    }

    /** Adds the tutorial checkbox with its label to the given form. */
    protected void addTutorialBox(JPanel form) {
        // Subclasses may call this to place the tutorial box elsewhere.
        form.add(UiFactory.createLabel(Messages.getDefaultMessage("abstracteditor.tutorial"), Messages.getDefaultMessage("abstracteditor.tt.tutorial"), UiConstants.DEFAULT_FONT)); //$NON-NLS-1$ //$NON-NLS-2$
        form.add(tutorialBox);
    }

    /** Empties the question text and clears both check boxes, for the next new question. */
    public void reset() {
        textEditor.setText("");
        mandatoryBox.setSelected(false);
        tutorialBox.setSelected(false);
    }

    /**
     * The tutorial box mirrors question.readOnly, and the mandatory box mirrors question.required.
     */
    public void loadQuestion(Question2 question) {
        super.setItem(question);
        disable();
        textEditor.setText(question.getDefaultQuestionText());
        mandatoryBox.setSelected(question.required);
        tutorialBox.setSelected(question.readOnly);
        enable();
    }

    @Override
    public final JComponent getComponent() {
        return textEditor.getTextArea();
    }

    @Override
    public String getHeading() {
        return null;
    }

    /**
     * Resets the text and both checkboxes between disable() and enable().
     */
    @Override
    public void refresh3() {
        disable();
        textEditor.setText(null);
        mandatoryBox.setSelected(false);
        tutorialBox.setSelected(false);
        enable();
    }

    protected final CommentTextArea getTextEditor() {
        return textEditor.getTextArea();
    }

    /** Callback method for subclasses to store additional attributes.*/
    public void saveToQuestion(Question2 question) {
        // Stores the text for the question's own language and copies both checkbox states into the
        // question.
        String text = getEditorText();
        question.setQuestionText(question.language, text);
        question.setRequired(mandatoryBox.isSelected());
        question.setReadOnly(tutorialBox.isSelected());
    }

    /**
     * @return the text of this editor
     */
    protected final String getEditorText() {
    	// Guarded so the hash and the text are only built for the message when debug logging is
    	// on.
    	if (logger.isDebugEnabled()) {
    		logger.debug("Getting text for "+textEditor.hashCode()+": "+textEditor.getText());
    	}
        return textEditor.getText();
    }

    /**
     * Only the text editor is flushed. The checkboxes are read directly in saveToQuestion.
     */
    @Override
    public void save() {
        textEditor.checkChanged();
    }

    /** Sets whether the text and the checkboxes can be edited. */
    @Override
    public void setModified(boolean enable) {
        super.setModified(enable);
        textEditor.setEditable(enable);
        // Only the checkboxes are null-checked. textEditor is used unchecked, so this must run
        // after createLabels.
        if (tutorialBox != null) {
            tutorialBox.setEnabled(enable);
        }
        if (mandatoryBox != null) {
            mandatoryBox.setEnabled(enable);
        }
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
