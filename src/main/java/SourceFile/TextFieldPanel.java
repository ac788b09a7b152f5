/*
 * A labelled single-line text print option stored as a string evaluation setting, with a button
 * built from the label and the given Describable.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

final class TextFieldPanel
extends PrintOption
{
    private JTextField textField;
    private String labelText;
    private String settingKey;
    private JButton button;

    public TextFieldPanel(String intrusion, String key, Describable information)
    {
        this.settingKey = key;
        this.labelText = intrusion;
        this.textField = new JTextField();
        // The button is created here in every case, so the null check in addToPanel matters only
        // if createNamedButton returns null.
        this.button = UiFactory.createNamedButton(intrusion, information);
    }

    @Override
    public final void addToPanel(JPanel panel)
    {
        panel.add(UiFactory.createLabel(labelText), new CC().newline());
        CC constraint = new CC().growX();
        panel.add(textField, constraint);
        if (button != null) {
            constraint.setSplit(2);
            panel.add(button);
        }
    }

    @Override
    public final void load()
    {
        EvalProperty preference = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        textField.setText(preference.getString());
    }

    @Override
    public final void save() {
        EvalProperty preference = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        preference.setValue(textField.getText());
        preference.save();
    }

    @Override
    public final void setEditable(boolean editable)
    {
        // setEditable(false) leaves the field enabled, so its text can still be selected and
        // copied but not changed.
        textField.setEditable(editable);
    }

    @Override
    public final Object getValue() {
        return textField.getText();
    }
}
