/*
 * Handles the show-all and show-errors mode toggles: it logs both toggle states and hands the
 * owner's recoTask to ActionRunner.queueAction.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecoReviewModeListener implements ActionListener {
    private RecoReviewPanel owner;

    RecoReviewModeListener(RecoReviewPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        RecoReviewPanel.logger.debug(new StringBuilder("mode switched, showall=").append(this.owner.showAllToggle.isSelected()).append("; onlyErr=").append(this.owner.showErrorsToggle.isSelected()).toString());
        ActionRunner.queueAction(this.owner.recoTask);
    }
}
