package SourceFile;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fits the page image of the recognition review to the new size of its scroll pane.
 */
final class ScrollPaneResizeListener extends ComponentAdapter {

    private final RecoReviewPanel panel;

    ScrollPaneResizeListener(RecoReviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        panel.updateView();
    }
}
