/*
 * A labelled number spinner print option stored as an integer evaluation setting, with an optional
 * help button. setErrorMessage puts a message in the spinner's tooltip. setEditable can be
 * overridden to lock the spinner.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

class SpinnerPanel
extends PrintOption
{
    private NumberSpinner countSpinner;
    private String labelText;
    private String settingKey;
    private JButton helpButton;

    public SpinnerPanel(String intrusion, String key, String value)
    {
        // Uses the range 0 to 50 by default.
        this(intrusion, key, value, 0, 50);
    }

    public SpinnerPanel(String intrusion, String key, String display, int min, int max)
    {
        settingKey = key;
        labelText = intrusion;

        int userMin = Math.max(0, min);
        // The starting value is min(max(0, min), max). With min 0 and max 50 it is 0, with min 5
        // it is 5, and with min -3 it is 0.
        int userMax = Math.min(userMin, max);
        this.countSpinner = UiFactory.createNumberField(userMax, min, max, null);
        // Null help text means no help button; addToPanel checks for this.
        if (display != null) {
            this.helpButton = UiFactory.createHelpButton(intrusion, display);
        }

    }

    @Override
    public final void addToPanel(JPanel panel)
    {
        panel.add(UiFactory.createLabel(labelText), new CC().newline());
        CC constraint = new CC().growX();
        panel.add(this.countSpinner.spinner, constraint);
        if (helpButton != null) {
            constraint.setSplit(2);
            panel.add(this.helpButton); }
    }

    public final void setErrorMessage(String text)
    {
        this.countSpinner.setToolTip(text);
    }

    @Override
    public final void load()
    {
        EvalProperty preference = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        // Replaces the starting value with the stored integer.
        this.countSpinner.setIntValue(preference.getInt());
    }

    @Override
    public final void save()
    {
        EvalProperty preference = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
        preference.setIntValue(this.countSpinner.getIntValue());
        preference.save();
    }

    @Override
    public void setEditable(boolean editable) {
        this.countSpinner.setEnabled(editable);
    }

    @Override
    public final Object getValue() {
        return this.countSpinner.getIntValue();
    }
}
