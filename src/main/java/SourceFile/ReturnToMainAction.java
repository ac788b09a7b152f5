/*
 * Shows the current page and then focuses the MAIN step; unlike EdtTaskRunner, it calls
 * showCurrentPage directly on the thread that delivers the event.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReturnToMainAction implements ActionListener {
    private RecoReviewPanel owner;

    ReturnToMainAction(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.showCurrentPage();
        this.owner.focusPanel(ProcessStep.MAIN);
    }
}
