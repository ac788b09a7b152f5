/*
 * Cancels corner editing: it deselects all four corner toggles, disables delete, has the current
 * page discard its temporary corners and refreshes the view.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiscardCornersListener implements ActionListener {
    private RecoReviewPanel owner;
    private CornerPanel corners;

    DiscardCornersListener(CornerPanel cornerPanel, RecoReviewPanel panel) {
        this.corners = cornerPanel;
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.corners.topLeftButton.setSelected(false);
        this.corners.topRightButton.setSelected(false);
        this.corners.bottomLeftButton.setSelected(false);
        this.corners.bottomRightButton.setSelected(false);
        this.corners.deleteButton.setEnabled(false);
        // Unlike CornerPanel.reset, this does not disable apply or cancel directly.
        this.corners.owner.currentPage.discardTempCorners();
        this.corners.owner.updateView();
    }
}
