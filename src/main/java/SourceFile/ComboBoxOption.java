package SourceFile;

import de.talvano.zensus.gui.Main;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * A combo box option panel.
 */
final class ComboBoxOption extends PrintOption {
    /**
     * The combo box for this option panel.
     */
    private AutoSizeComboBox comboBox;

    /**
     * The configuration key where the selected index is stored at resp. read from.
     */
    private String configKey;

    /**
     * The already translated label text for this option panel.
     */
    private String labelText;

    /**
     * Creates a combo box option with the given items.
     *
     * @param openLabelText the already translated label text introducing the combo box.
     * @param configProperty the configuration property key where to save the
     * selected index.
     * @param comboBoxItems the items to be added to the combo box.
     */
    public ComboBoxOption(String openLabelText, String configProperty, Object[] comboBoxItems) {
        comboBox = new AutoSizeComboBox(comboBoxItems);
        this.configKey = configProperty;
        this.labelText = openLabelText;
    }

    @Override
    public final void addToPanel(JPanel panel) {
        panel.add(UiFactory.createLabel(labelText));
        panel.add(comboBox, new CC().wrap());
    }

    @Override
    public final void load() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        EvalProperty property = EvalProperty.get(configKey, evaluation);
        // The stored int is an index into the items given at construction, so the item order
        // defines its meaning.
        comboBox.setSelectedIndex(property.getInt());
    }

    @Override
    public final void save() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        EvalProperty property = EvalProperty.get(configKey, evaluation);
        // Saves only when the index actually changed. That avoids writing and refreshing all views
        // for an unchanged selection.
        if (property.getInt() != comboBox.getSelectedIndex()) {
            property.setInt(comboBox.getSelectedIndex());
            property.save();
            // All views are refreshed because the changed setting can affect what they display.
            Main.refreshViews();
        }
    }

    @Override
    public final Object getValue() {
        // Returns the selected item, whereas load and save work with its index.
        return comboBox.getSelectedItem();
    }

    @Override
    public final void setEditable(boolean editable) {
        comboBox.setEnabled(editable);
    }
}
