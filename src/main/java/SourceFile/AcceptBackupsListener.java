/*
 * Handles the accept-all button. It calls acceptBackups on the current page, repaints the image
 * scroll pane and disables the button. It then hands the same event to every listener on the apply
 * button, so the accepted corners take the normal apply path.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptBackupsListener implements ActionListener {
    private RecoReviewPanel owner;
    private CornerPanel corners;

    AcceptBackupsListener(CornerPanel cornerPanel, RecoReviewPanel panel) {
        this.corners = cornerPanel;
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.corners.owner.currentPage.acceptBackups();
        this.corners.owner.imagePanel.scrollPane.repaint();
        // Disabled because the backups were just accepted; CornerPanel.updateButtons enables it
        // again while the page still reports backups.
        this.corners.acceptAllButton.setEnabled(false);
        // run the apply button's listeners as if it had been pressed
        ActionListener[] arractionListener = this.corners.applyButton.getActionListeners();
        int n = arractionListener.length;
        for (int i = 0; i < n; ++i) {
            ActionListener actionListener2;
            (actionListener2 = arractionListener[i]).actionPerformed(event);
        }
    }
}
