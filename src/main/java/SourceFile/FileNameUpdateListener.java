/*
 * Keeps the overall evaluation file name in step with the format box: on each format action it
 * hands the current field text to updateFileName, which replaces the extension with that of the
 * newly selected format.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileNameUpdateListener implements ActionListener {
    private OverallEvaluationPage page;

    FileNameUpdateListener(OverallEvaluationPage page) {
        this.page = page;
    }

    /* ------------------------------------------------------------------------ */
    /** Nutzeraktion führte zu Aktualisierung.
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final void actionPerformed(ActionEvent e) {
        String oldValue = page.fileNameField.getText();
        page.updateFileName(oldValue);
    }
}
