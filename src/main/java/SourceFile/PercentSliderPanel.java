/*
 * A percent slider whose value splits between a left and a right column, shown as two labels that
 * always add up to 100, plus an optional default checkbox. Both listener classes work directly on
 * the package fields of this class. The updating flag keeps programmatic changes made through
 * setState from being reported to the Refreshable. layoutIn places the components into a panel
 * with MigLayout constraints.
 */
package SourceFile;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class PercentSliderPanel {
    static {
        Logger.getLogger(PercentSliderPanel.class);
    }

    public PercentSliderPanel(Refreshable listener) {
        this(true, listener);
    }

    public PercentSliderPanel(boolean allowDefaultCheck, Refreshable panel) {
        // The public constructors use a range of 20 to 80, starting at 50.
        this(20, 80, 50, allowDefaultCheck, panel);
    }

    private PercentSliderPanel(int min, int max, int value, boolean allowDefaultCheck, Refreshable panel) {
        super();
        this.allowDefault = allowDefaultCheck;
        this.changeListener = panel;
        leftLabel = UiFactory.createEmptyLabel();
        rightLabel = UiFactory.createEmptyLabel();
        slider = new JSlider(min, max, value);
        slider.setOpaque(false);
        slider.addChangeListener(new PercentSliderChangeListener(this));
        defaultCheckBox = UiFactory.createSelector("Voreinstellung verwenden", panel); //$NON-NLS-1$
        defaultCheckBox.addActionListener(new PercentSliderDefaultListener(this));
        // The change listener is added after the slider gets its start value, so the labels are
        // set here once by hand.
        refreshLabels();
    }

    final void refreshLabels() {
        // Example: a slider value of 30 shows 30% on the left and 70% on the right.
        int right, view = slider.getValue();
        leftLabel.setText(view+"%");
        rightLabel.setText((right = 100-view)+"%");
    }

    public final void layoutIn(JPanel panel, int atColumn) {
        // split(5) makes the cell of the left-column label hold five components: that label,
        // leftLabel, a growing spacer, the right-column label and rightLabel.
        CC cc = new CC().split(5).alignY("center");
        if (allowDefault) {
            panel.add(defaultCheckBox);
            // With no help text, the label row skips atColumn cells, so it lines up with the
            // slider, which uses the same skip.
            if (getHelpText() == null) cc.setSkip(atColumn);
            else {
                panel.add(UiFactory.createEmptyLabel(), new CC().spanX(3));
                panel.add(UiFactory.createNamedButton("Hilfe", getHelpText()));
            }
        } else if (getHelpText()!=null) {
            panel.add(UiFactory.createEmptyLabel(), new CC().spanX(3));
            panel.add(UiFactory.createNamedButton("Hilfe", getHelpText()));
        } else cc.setSkip(atColumn);
        panel.add(UiFactory.createLabel("Linke Spalte:"), cc);
        panel.add(leftLabel, new CC().alignY("center"));
        panel.add(UiFactory.createEmptyLabel(), new CC().growX());
        panel.add(UiFactory.createLabel("Rechte Spalte:"), new CC().alignY("center"));
        panel.add(rightLabel, new CC().alignY("center"));
        panel.add(slider, new CC().alignY("center").skip(atColumn).growX());
    }

    /**
     * allLeft becomes the value restored when the default checkbox is checked, while leftre goes
     * onto the slider directly. The checkbox is selected only if defaults are allowed. The slider
     * stays enabled only if the checkbox is unselected and setEnabledState last passed true.
     */
    public final void setState(boolean withDefault, int allLeft, int leftre) {
        // Both listeners return early while this is false, so loading a state notifies nobody.
        updating=false;
        defaultValue = allLeft;
        defaultCheckBox.setSelected(allowDefault && withDefault);
        slider.setValue(leftre);
        slider.setEnabled(!defaultCheckBox.isSelected()&&enabled);
        refreshLabels();
        updating=true;
    }

    /** Returns the selected state or null if default is selected */
    public final Integer getValue() {
        // Otherwise this is the slider value, between 20 and 80 for panels made by the public
        // constructors.
        if (defaultCheckBox.isSelected())
            return null;
        else return slider.getValue();
    }

    public final void setEnabledState(boolean state) {
        // Stored so that a later setState does not enable a slider the caller has disabled.
        enabled = state;
        defaultCheckBox.setEnabled(state);
        slider.setEnabled(state&&!defaultCheckBox.isSelected());
    }

    /**
     * A subclass that returns non-null text makes layoutIn add a help button with that text after
     * a spacer three columns wide.
     */
    protected String getHelpText() {
        return null;
    }

    /**
     * Guard shared with both listeners: true means user events are handled, false means they are
     * ignored.
     */
    boolean updating = true;
    JSlider slider;

    private JLabel leftLabel, rightLabel;
    BoundCheckBox defaultCheckBox;
    /** Default value to be set when "default" is activated */
    int defaultValue;
    private boolean allowDefault, enabled = true;
    Refreshable changeListener;
}
