package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the CSV option fields according to the CSV check box.
 */
final class CsvCheckListener implements ActionListener {
    /** Page. */
    private SaveLocationPage page;

    /**
     * CsvCheckListener.
     *
     * @param page Page
     */
    CsvCheckListener(SaveLocationPage page) {
        this.page = page;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // All three fields follow the check box, so unchecking CSV greys out the delimiters that
        // validate then ignores.
        page.csvOptions.columnDelimiterField.setEnabled(page.csvCheckBox.isSelected());
        page.csvOptions.textDelimiterField.setEnabled(page.csvCheckBox.isSelected());
        page.csvOptions.decimalSeparatorField.setEnabled(page.csvCheckBox.isSelected());
    }
}
