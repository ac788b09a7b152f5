/*
 * Advances the crosses review one step. It first pages through further images of the current
 * candidates, then through the states of the current type, then on to the next type. After the
 * last type, if more pages are waiting, it queues the save action, whose finished listener reloads
 * from the first type. Otherwise it moves past the last type so the finish card shows. With no
 * position yet (both indexes -1) it starts at the first state of the first type.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class CrossesReviewNextListener implements ActionListener
{
    final CrossesReviewView view;

    CrossesReviewNextListener(CrossesReviewView crossesReviewView)
    {
        this.view = crossesReviewView;
    }

    // interface action listener --------------------------------

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        boolean refresh = true;

        if (this.view.typeIndex != -1 && this.view.stateIndex != -1)
        {
            CrossesViewController controller = this.view.previewPanel;
            int pageSize = controller.imageGrid.getPageSize();
            boolean next = false;
            // Example: 50 candidates, page size 20, offset 20. Since 50 > 40, offset becomes 40
            // and the last 10 images show. At offset 40 the test 50 > 60 fails, so the step moves
            // on to the next state.
            if (controller.candidates.size() > controller.offset + pageSize) // next images
            {
                controller.offset += pageSize;
                controller.updateImages();
                next = true;
            }

            if (!next)
            {
                List states;
                states = (List) this.view.statesByType.get(this.view.types.get(this.view.typeIndex));
                if (this.view.stateIndex < states.size() - 1) // next status
                {
                    this.view.stateIndex++;
                }
                else if (this.view.typeIndex < this.view.types.size() - 1) // next type
                {
                    this.view.stateIndex = 0;
                    this.view.typeIndex++;
                }
                else if (this.view.previewPanel.hasMorePages()) // next page - autosave!
                {
                    // No refresh here; the view is refreshed only after the save finishes and the
                    // new load task completes.
                    refresh = false;

                    this.view.previewPanel.saveAction
                    .setVolatileFinishedListener(new NextFinishedListener(this));

                    ActionRunner.queueAction(this.view.previewPanel.saveAction);
                }
                else if (this.view.typeIndex == this.view.types.size() - 1) // last state - move over
                {
                    this.view.stateIndex = 0;
                    this.view.typeIndex++;
                }
            }
        }
        else
        {
            CrossesReviewView.resetTypeIndex(this.view, 0);
            this.view.stateIndex = 0;
        }

        if (refresh)
            CrossesReviewView.refreshView(this.view);
    }
}
