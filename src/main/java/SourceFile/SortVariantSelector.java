package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The print option for the order of the questions of an exam with variants (permutations): each
 * participant's own variant, the order of the exam designer, or one chosen variant. The choice is
 * kept in the preferences, so all print dialogs share it.
 */
final class SortVariantSelector {

    static final String PREF_KEY = "print.variantNumbering";

    /** Combo entries before the variants: the participant's own variant and the designer's order. */
    private static final int FIXED_ENTRIES = 2;

    private final JComboBox box = new JComboBox();

    /** Whether the owner switches the box on and off, e.g. with its points-per-question option. */
    private final boolean dependent;

    private boolean loading;

    SortVariantSelector(boolean dependent) {
        this.dependent = dependent;
        box.setOpaque(false);
        box.addItemListener(new SaveListener());
        reload();
    }

    /** Adds the box as a row of the panel. */
    void addTo(JPanel panel) {
        panel.add(box);
    }

    /** Fills the box with the variants of the open exam and selects the stored choice again. */
    void reload() {
        loading = true;
        try {
            box.removeAllItems();
            box.addItem(Messages.getDefaultMessage("internalsummary.numbering.participant"));
            box.addItem(Messages.getDefaultMessage("internalsummary.numbering.exam.designer"));
            PermutationStore permutations = getPermutations();
            if (permutations != null && permutations.hasPermutations()) {
                for (int i = 0; i < permutations.getPermutationCount(); i++) {
                    box.addItem(Messages.getDefaultMessage("internalsummary.numbering", permutations.getPermutationName(i)));
                }
            }
            Integer stored = AppPreferences.getIntOrNull(PREF_KEY);
            int index = stored == null ? 0 : stored.intValue();
            box.setSelectedIndex(index >= 0 && index < box.getItemCount() ? index : 0);
        } finally {
            loading = false;
        }
    }

    private static PermutationStore getPermutations() {
        QuestionCatalog2 exam = Application.getExamDefinition();
        return exam == null ? null : exam.permutations;
    }

    /** Enables the box; an independent selector is always enabled. Without variants it is off. */
    void setBoxEnabled(boolean enabled) {
        box.setEnabled((!dependent || enabled) && box.getItemCount() > FIXED_ENTRIES);
    }

    /**
     * The chosen numbering for the print job: null for each participant's own variant, -1 for the
     * order of the exam designer, otherwise the index of the chosen variant.
     */
    Integer selectedVariant() {
        int index = box.getSelectedIndex();
        if (index <= 0) {
            return null;
        }
        return Integer.valueOf(index - FIXED_ENTRIES);
    }

    private final class SaveListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (!loading && e.getStateChange() == ItemEvent.SELECTED) {
                AppPreferences.setInt(PREF_KEY, box.getSelectedIndex());
            }
        }
    }
}
