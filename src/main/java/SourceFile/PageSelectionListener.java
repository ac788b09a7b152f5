package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the page the user picked in the page list of the recognition review; the current page
 * is saved first.
 */
final class PageSelectionListener implements ListSelectionListener {

    private final RecoReviewPanel panel;

    PageSelectionListener(RecoReviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        int index = panel.pageList.getSelectedIndex();
        if (index < 0 || index == panel.fileIndex) {
            return;
        }
        panel.selectFileIndex(index);
        panel.updateView();
    }
}
