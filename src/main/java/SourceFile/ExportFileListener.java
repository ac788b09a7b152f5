/*
 * Handles the header export button of the evaluation page: it opens the page's file chooser and
 * queues the page's shared export with the chosen file and the single selected course.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

final class ExportFileListener implements ActionListener {
    private GenerateEvaluationsPage page;

    ExportFileListener(GenerateEvaluationsPage page) {
        this.page = page;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        page.fileChooser.showChooser();
        File file = page.fileChooser.getValidFile();
        // The export runs only for exactly one selected course; a cancelled or invalid file choice
        // yields null and nothing is queued.
        if (file != null && ((List) page.target).size() == 1) {
            page.exportData.course = (Course2) ((List) page.target).get(0);
            page.exportData.outputFile = file;
            ActionRunner.queueAction(page.exportData);
        }
    }
}
