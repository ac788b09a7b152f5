package SourceFile;

import javax.swing.JCheckBox;

/**
 * One yes/no option of the data export: the key of the evaluation property it is stored under,
 * its label and help text, and the checkbox that shows it while the dialog is open.
 */
final class ExportOption {
    final String key;
    final String label;
    final boolean defaultSelected;
    final String helpText;

    /** Created with the dialog's content; null before. */
    JCheckBox checkBox;

    ExportOption(String key, String label, boolean defaultSelected, String helpText) {
        this.key = key;
        this.label = label;
        this.defaultSelected = defaultSelected;
        this.helpText = helpText;
    }
}
