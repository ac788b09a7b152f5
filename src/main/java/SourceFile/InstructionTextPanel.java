/*
 * Edits the default-language question text of a list item as the exam instruction text. load
 * copies the item's text into the text area, and save writes the edited text back to the item and
 * then calls writeChanges. getValue returns the current, possibly unsaved, text.
 */
package SourceFile;

import de.talvano.common.Language;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;

final class InstructionTextPanel
extends PrintOption
{
    private JTextArea textArea;
    private AccessPanel textAreaField;
    private ListItem2 localizedText;

    private InstructionTextPanel(ListItem2 item) {
        localizedText = item;

        // The area starts with the item's current text, so it shows content even before load is
        // called.
        textAreaField = new AccessPanel(item.getQuestionText(Language.getDefaultLanguage()), true);
        textArea = textAreaField.getTextArea();
    }

    @Override
    public final void addToPanel(JPanel panel) {
        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexam.ti.instruction.text", new Object[0])), new CC().spanX());
        panel.add(textAreaField.getPanel(), new CC().spanX().split(2).growX().pushX());
        panel.add(Application.createExamFormattingHelpButton(), new CC().alignY("top"));
    }

    @Override
    public final void load() {
        textArea.setText(localizedText.getQuestionText(Language.getDefaultLanguage()));
    }

    @Override
    public final void save() {
        localizedText.setQuestionText(Language.getDefaultLanguage(), textArea.getText());
        localizedText.writeChanges();
    }

    @Override
    public final void setEditable(boolean editable) {
        // Disabling rather than making the area read-only also greys the text out and stops it
        // from being selected.
        textArea.setEnabled(editable);
    }

    @Override
    public final Object getValue() {
        return textArea.getText();
    }

    InstructionTextPanel(ListItem2 item, byte marker) {
        this(item);
    }
}
