package SourceFile;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * A checkbox to store whether the associated properties should be printed or
 * not.
 */
final class CheckBoxOption extends PrintOption {
    /**
     * The checkbox component for this instance.
     */
    private JCheckBox checkBox;

    /**
     * The configuration key where to store the selection state.
     */
    private String configKey;

    /**
     * The key of the help text to show for this checkbox.
     */
    private String helpKey;

    /**
     * The already translated label text for the checkbox of this kind.
     */
    private String labelText;

    /**
     * Creates a new checkbox for the given user property, labeling the
     * checkbox with the given label text.
     *
     * @param labelKeyText the label to display to the right of the checkbox.
     * @param configurationKey the user property to take the value from
     * and store the current selection to.
     * @param helpTextKey the help text for the help button, null if no help
     * button should be added.
     */
    public CheckBoxOption(String labelKeyText, String configurationKey, String helpTextKey) {
        checkBox = UiFactory.createCheckBox(labelKeyText, true);
        labelText = labelKeyText;
        configKey = configurationKey;
        helpKey = helpTextKey;
    }

    @Override
    public final void addToPanel(JPanel panel) {
        // The checkbox spans two layout columns.
        CC layoutConstraints = new CC().spanX(2);
        panel.add(checkBox, layoutConstraints);
        if (helpKey != null) {
            // Updates the shared static lastButton, so it refers to the help button of the most
            // recently added option.
            lastButton = UiFactory.createNamedButton(labelText, helpKey);
            panel.add(lastButton, "");
            layoutConstraints.setSplit(2);
        }
    }

    @Override
    public final void load() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        EvalProperty property = EvalProperty.get(configKey, evaluation);
        checkBox.setSelected(property.getBoolean());
    }

    @Override
    public final void save() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        EvalProperty property = EvalProperty.get(configKey, evaluation);
        // Always writes and saves, even when the selection is unchanged.
        property.setBoolean(checkBox.isSelected());
        property.save();
    }

    @Override
    public final void setEditable(boolean editable) {
        checkBox.setEnabled(editable);
    }

    @Override
    public final Object getValue() {
        // Autoboxed to Boolean.
        return this.checkBox.isSelected();
    }

}
