/*
 * A slider print option that splits 100 percent between two captioned shares. The slider holds the
 * left share, and a second label shows the rest. SliderPanelChangeListener keeps both labels
 * current through updateValueLabels. The value is read and written as an integer evaluation
 * setting.
 */
package SourceFile;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import net.miginfocom.layout.CC;

class SliderPanel
    extends PrintOption
{
    protected JSlider slider;
    private String settingKey;
    private String buttonLabel;
    private String buttonTitle;
    private JLabel valueLabel;
    private JLabel complementLabel;
    private String leftCaption;
    private String rightCaption;

    public SliderPanel(String buttonTitle, String key, int min, int max, int offset, String label, String left, String right)
    {
        // offset is the starting value, and JSlider requires min <= offset <= max.
        this.slider = new JSlider(min, max, offset);
        this.slider.setOpaque(false);
        this.slider.addChangeListener(new SliderPanelChangeListener(this));

        this.valueLabel = new JLabel("");
        this.complementLabel = new JLabel("");

        this.buttonTitle = buttonTitle;
        this.settingKey = key;
        this.buttonLabel = label;
        this.leftCaption = left;
        this.rightCaption = right;

        // Called once here because the listener fires only on later changes.
        updateValueLabels();
    }

    final void updateValueLabels() {
        int value = slider.getValue();
        // Example: a value of 30 shows "30%" and "70%". The complement assumes a range of 0 to
        // 100.
        int compValue = 100 - value;
        valueLabel.setText(value + "%");
        complementLabel.setText(compValue + "%");
    }

    @Override
    public final void addToPanel(JPanel panel) {
        // The split covers five cells: caption, value, slider, caption and complement. It covers
        // six when a help button is added at the end.
        panel.add(new JLabel(leftCaption + ":"), new CC().spanX(2).split(this.buttonLabel == null ? 5 : 6).alignY("center"));
        panel.add(valueLabel, new CC().alignY("center"));
        panel.add(this.slider, new CC().gapX("20px", "20px").alignY("center"));
        panel.add(new JLabel(rightCaption + ":"), new CC().alignY("center"));
        panel.add(complementLabel, new CC().growX().alignX("left").alignY("center"));
        if (this.buttonLabel != null) {
            lastButton = UiFactory.createHelpButton(this.buttonTitle, this.buttonLabel);
            panel.add(lastButton, new CC().alignY("center"));
        }
    }

    @Override
    public void load()
    {
        EvalProperty preference = EvalProperty.get(this.settingKey, AppContext.getCurrentEvaluation());
        // setValue fires the change listener, so the labels follow the loaded value. The slider
        // model clamps values outside the range.
        this.slider.setValue(preference.getInt());
    }

    @Override
    public void save()
    {
        EvalProperty preference = EvalProperty.get(this.settingKey, AppContext.getCurrentEvaluation());
        preference.setValue(String.valueOf(this.slider.getValue()));
        preference.save();
    }

    @Override
    public final void setEditable(boolean editable) {
        this.slider.setEnabled(editable);
    }

    @Override
    public final Object getValue() {
        return this.slider.getValue();
    }
}
