package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the review panel onto the id barcode of the current page.
 */
final class ShowIdListener implements ActionListener {
    private RecoReviewPanel panel;

    ShowIdListener(RecoReviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // -6 is the id barcode region; the view state is set before showCurrentPage redraws.
        panel.questionIndex = -6;
        panel.zoomInToggle.setSelected(true);
        panel.showCurrentPage();
    }
}
