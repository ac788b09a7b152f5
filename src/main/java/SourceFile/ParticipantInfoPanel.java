/*
 * A print option holding the participant information text, kept in one of three evaluation
 * settings chosen by the current mode. selectSettingKey picks the key from generic question mode
 * and from whether there are two option sets. load, save and the help button all go through it. If
 * the mode changes between load and save, the text is written under a different key than the one
 * it was read from.
 */
package SourceFile;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

final class ParticipantInfoPanel
extends PrintOption
{
    private JTextField textField;
    private String defaultSettingKey;
    private String partIdNoSettingKey;
    private String genericSettingKey;
    private boolean showButton;

    public ParticipantInfoPanel(String defaultKey, String idNoKey, String genericKey, boolean uplift)
    {
        this.defaultSettingKey = defaultKey;
        this.partIdNoSettingKey = idNoKey;
        this.genericSettingKey = genericKey;
        // When set, addToPanel puts a help button beside the field through a two-cell split.
        // Otherwise the field takes the row alone.
        this.showButton = uplift;
        this.textField = new JTextField();
    }

    @Override
    public final void addToPanel(JPanel panel)
    {
        String la = Messages.getDefaultMessage("printexam.print.participant.information", new Object[0]);
        panel.add(UiFactory.createLabel(la));

        if (showButton)
        {
            panel.add(textField, new CC().split(2).growX());
            String key = selectSettingKey();
            lastButton = Application.createHelpButton(key);
            panel.add(lastButton, new CC().alignY("top"));
        }
        else
        {
            panel.add(textField, new CC().growX());
        }
    }

    private String selectSettingKey() {
        boolean isGenericMode = Application.isGenericQuestionMode();
        boolean isPartIdNoMode = Application.hasTwoOptionSets();
        // Example: generic mode with two option sets gives the generic key. Normal mode with two
        // sets gives the participant id number key, and normal mode with one set gives the default
        // key.
        if ((isGenericMode) && (isPartIdNoMode))
        {
            return this.genericSettingKey;
        }
        if ((!isGenericMode) && (isPartIdNoMode))
        {
            return this.partIdNoSettingKey;
        }
        if (!isGenericMode) {
            return this.defaultSettingKey;
        }
        // Generic mode with a single option set has no key, so load, save and adding the help
        // button all throw in that state.
        throw new IllegalStateException("generic and not partIdNo not possible");
    }

    @Override
    public final void load()
    {
        EvalProperty preference = EvalProperty.get(selectSettingKey(), AppContext.getCurrentEvaluation());
        textField.setText(preference.getString());
    }

    @Override
    public final void save() {
        EvalProperty preference = EvalProperty.get(selectSettingKey(), AppContext.getCurrentEvaluation());
        preference.setValue(textField.getText());
        preference.save();
    }

    @Override
    public final void setEditable(boolean editable)
    {
        textField.setEnabled(editable);

        // The null check covers the case where no help button was added to this option.
        if (lastButton != null)
        {
            lastButton.setEnabled(editable);
        }
    }

    @Override
    public final Object getValue() {
        return textField.getText();
    }
}
