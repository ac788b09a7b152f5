/*
 * Flips the ignore toggle, but only while that toggle is enabled; setSelected notifies any item
 * listeners registered on the toggle.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleSelectionAction extends AbstractAction {
    private RecoReviewPanel owner;

    ToggleSelectionAction(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.owner.ignoreToggle.isEnabled()) {
            this.owner.ignoreToggle.setSelected(!this.owner.ignoreToggle.isSelected());
        }
    }
}
