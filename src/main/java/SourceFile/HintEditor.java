/*
 * Adds an optional pop-up hint to a read-only question editor: a check box switches the hint on, a
 * link field holds the link caption and a text area holds the hint text. loadQuestion reads the
 * hint from the question's short text and the caption from its paper text, and saveToQuestion
 * writes both back or clears both. A HintToggleListener on the check box keeps the two fields
 * editable only while the box is selected. createLabels must run before addFields and
 * loadQuestion, since they use the fields it builds.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Editor base for questions with an optional pop-up hint.
 */
public abstract class HintEditor extends ReadOnlyQuestionEditor {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(HintEditor.class);
    /**
     * These three fields are package-private so HintToggleListener can read the box and switch the
     * other two.
     */
    BoundCheckBox popupCheckBox;
    CommentTextArea hintArea;
    TextField2 popupLinkField;
    private JScrollPane hintScroll;

    /**
     * Instantiates new editor.
     */
    protected HintEditor(boolean preview) {
        super(preview, false, false, false);
    }

    @Override
    public void createLabels() {
        super.createLabels();
        hintArea = UiFactory.createTextEditor(3, 20, 30000, parent);
        hintScroll = UiFactory.createScrollPane((Component) hintArea);
        popupLinkField = UiFactory.createField(20, 200, parent);
        // The default caption, which loadQuestion restores whenever the question has no hint.
        popupLinkField.setText("Hinweis");
        popupCheckBox = UiFactory.createSelector(parent);
        // Ticking or unticking the box switches the editability of the hint area and link field at
        // once.
        popupCheckBox.addActionListener(new HintToggleListener(this));
    }

    @Override
    protected void addFields(ScrollableMigPanel form) {
        super.addFields(form);
        UiFactory.addSection(form, "Hinweis als Pop-Up zu dieser Frage");
        form.add(popupCheckBox, GROW_X);
        UiFactory.addSection(form, "Pop-Up-Link");
        form.add(popupLinkField, GROW_X);
        UiFactory.addRow(form, "Hinweistext", UiFactory.createNamedButton(FORMATTING_HELP, 
                UiFactory.buildDescriptionHtml((String) null, PortalHelpTexts.getHelpText(null), (String) null)));
        form.add(hintScroll, GROW_PUSH);
    }

    @Override
    public void loadQuestion(Question2 question) {
        super.loadQuestion(question);
        disable();
        // A hint counts as present only when the short text passes the emptiness check; the paper
        // text is not checked here.
        boolean hasHint = !Stuff.isEmpty(question.getShortText(), true);
        popupCheckBox.setSelected(hasHint);
        hintArea.setEditable(hasHint);
        popupLinkField.setEditable(hasHint);
        if (hasHint) {
            // The caption is read in the question's own language.
            popupLinkField.setText(question.getPaperText(question.language));
            hintArea.setText(question.getShortText());
        }
        else {
            popupLinkField.setText("Hinweis");
            hintArea.setText(""); //$NON-NLS-1$
        }
        enable();
    }

    @Override
    public void saveToQuestion(Question2 question) {
        super.saveToQuestion(question);
        String text = hintArea.getText();
        // Both values are cleared unless the box is selected and the hint text passes the same
        // emptiness check as in loadQuestion, so a ticked box with an empty hint saves neither
        // hint nor caption.
        if (!(popupCheckBox.isSelected() && !Stuff.isEmpty(text, true))) {
            question.setShortText(null);
            question.setPaperText(null);
        }
        else {
            question.setShortText(text);
            question.setPaperText(popupLinkField.getText());
        }
    }

    @Override
    public final void save() {
        // Both fields run their own change checks, so pending edits are passed on before saving;
        // the method is final, so subclasses cannot replace it.
        hintArea.fireIfChanged();
        popupLinkField.checkChanged();
    }

    @Override
    public final JComponent getComponent() {
        return hintArea;
    }

    @Override
    public void setModified(boolean enable) {
        // Enabling always makes both fields editable. When disabling, they stay editable if the
        // catalog has no owner or its owner is the current subject; for example, enable false with
        // a null owner gives true. With no item or no catalog, disabling makes them read-only.
        boolean myEnable = enable;
        if (!enable && item != null && ((Question2) item).getCatalog() != null) {
            QuestionCatalog catalog = ((Question2) item).getCatalog();
            Object owner = catalog.owner;
            myEnable = owner == null || owner == AppContext.getCurrentSubject();
        }
        hintArea.setEditable(myEnable);
        popupLinkField.setEditable(myEnable);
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
