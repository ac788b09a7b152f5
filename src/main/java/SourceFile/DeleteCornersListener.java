/*
 * Removes the corner being edited. The owner's temporary and backup corner points are both set to
 * null and the view is refreshed. Delete is then disabled and apply enabled, so the removal can be
 * committed through ApplyCornersListener.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteCornersListener implements ActionListener {
    private RecoReviewPanel owner;
    private CornerPanel corners;

    DeleteCornersListener(CornerPanel cornerPanel, RecoReviewPanel panel) {
        this.corners = cornerPanel;
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.corners.owner.getTempCornerPoint().setNull();
        this.corners.owner.getBackupCornerPoint().setNull();
        this.corners.owner.updateView();
        this.corners.deleteButton.setEnabled(false);
        this.corners.applyButton.setEnabled(true);
    }
}
