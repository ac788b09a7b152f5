package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The print option to sort the questions by exam variant (permutation) instead of the original
 * order. The choice is kept in the preferences, so all print dialogs share it.
 */
final class SortVariantSelector {

    static final String PREF_KEY = "print.sortByVariant";

    private final JCheckBox box;

    /** Whether the owner switches the box on and off, e.g. with its points-per-question option. */
    private final boolean dependent;

    private boolean loading;

    SortVariantSelector(boolean dependent) {
        this.dependent = dependent;
        box = new JCheckBox("Fragen nach Variante sortieren");
        box.setOpaque(false);
        box.addItemListener(new SaveListener());
        reload();
    }

    /** Adds the box as a row of the panel. */
    void addTo(JPanel panel) {
        panel.add(box);
    }

    /** Reads the stored choice again. */
    void reload() {
        loading = true;
        try {
            box.setSelected(AppPreferences.getBooleanOr(PREF_KEY, false));
        } finally {
            loading = false;
        }
    }

    /** Enables the box; an independent selector is always enabled. */
    void setBoxEnabled(boolean enabled) {
        box.setEnabled(!dependent || enabled);
    }

    /** Whether questions are sorted by variant; only while the box is enabled. */
    boolean isSortByVariant() {
        return box.isEnabled() && box.isSelected();
    }

    /** The chosen variant: true to sort by exam variant. */
    boolean selectedVariant() {
        return isSortByVariant();
    }

    /** The chosen options for the print job: true to sort by exam variant. */
    boolean getOptions() {
        return isSortByVariant();
    }

    private final class SaveListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (!loading) {
                AppPreferences.setBoolean(PREF_KEY, box.isSelected());
            }
        }
    }
}
