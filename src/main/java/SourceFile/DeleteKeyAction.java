package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Key action of the recognition review (I or Delete): ignores the current page, or takes it back
 * when it is ignored already, like a click on the ignore button.
 */
final class DeleteKeyAction extends AbstractAction {

    private final RecoReviewPanel panel;

    DeleteKeyAction(RecoReviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel.ignoreToggle != null && panel.ignoreToggle.isEnabled() && panel.currentPage != null) {
            panel.ignoreToggle.doClick();
        }
    }
}
