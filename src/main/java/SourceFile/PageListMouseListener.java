package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * After a page was picked in the page list with the mouse, the keyboard focus goes back to the
 * page image, so the page can be corrected with the keys right away.
 */
final class PageListMouseListener extends MouseAdapter {
    private final RecoReviewPanel panel;

    PageListMouseListener(RecoReviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 1 && panel.imagePanel != null) {
            panel.focusPanel(ProcessStep.SCAN);
        }
    }
}
