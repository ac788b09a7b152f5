/*
 * Save button handler. It attaches a finished listener to the controller's session action and
 * queues that action, so the view is refreshed once the action completes.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CrossesReviewSaveListener implements ActionListener
{
    final CrossesReviewView view;

    CrossesReviewSaveListener(CrossesReviewView crossesReviewView)
    {
        this.view = crossesReviewView;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        this.view.previewPanel.session.setVolatileFinishedListener(new CrossesReviewSaveFinishedListener(this));
        ActionRunner.queueAction(this.view.previewPanel.session);
    }
}
