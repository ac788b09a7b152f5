package SourceFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Edits the value of one setting: load takes the value the current evaluation has, store writes
 * the edited text back into an evaluation. A single-line editor is a text field, otherwise a text
 * area in a scroll pane.
 */
public class SettingEditor {

    private final JTextComponent textField;
    private final JComponent component;
    private Setting setting;

    public SettingEditor(boolean singleLine) {
        if (singleLine) {
            textField = new JTextField(30);
            component = textField;
        } else {
            textField = new JTextArea(4, 30);
            ((JTextArea) textField).setLineWrap(true);
            component = new JScrollPane(textField);
        }
    }

    /** Shows the value the setting has in the current evaluation. */
    public final void load(Setting setting) {
        this.setting = setting;
        final String value = setting.getSingleValue(AppContext.getEvaluation());
        textField.setText(value == null ? "" : value);
        textField.setToolTipText(setting.getTooltip());
    }

    /** Writes the edited text into the evaluation; does nothing before a setting was loaded. */
    public final void store(Evaluation evaluation) {
        if (setting != null && evaluation != null) {
            setting.setValue(evaluation, 0, getValue());
        }
    }

    /** The edited text. */
    public final String getValue() {
        return textField.getText();
    }

    public final JComponent getComponent() {
        return component;
    }
}
