/*
 * Steps the review backwards, in the reverse order of the next listener. It first pages back
 * through the current images, then goes to the previous state of the type, then to the last state
 * of the previous type. At offset 0 on the first state of the first type nothing moves, but the
 * view is still refreshed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class CrossesReviewPreviousListener implements ActionListener
{
    private CrossesReviewView view;

    CrossesReviewPreviousListener(CrossesReviewView crossesReviewView)
    {
        view = crossesReviewView;
    }

    // interface action listener -------------------------

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        boolean handled = false;
        CrossesViewController controller = this.view.previewPanel;
        if (controller.offset > 0) // go to previous images
        {
            // Math.max clamps at 0: offset 10 with page size 20 goes to 0, not -10.
            controller.offset = Math.max(0, controller.offset - controller.imageGrid.getPageSize());
            controller.updateImages();
            handled = true;
        }

        if (!handled)
        {
            if (this.view.stateIndex > 0) // go to previous status
            {
                this.view.stateIndex--;
                this.view.alignPending = true;
            }
            else if (this.view.typeIndex > 0) // move to previous status type
            {
                this.view.typeIndex--;
                List states = (List) this.view.statesByType.get(this.view.types.get(this.view.typeIndex));
                this.view.stateIndex = states.size() - 1;
            }
        }

        CrossesReviewView.refreshView(this.view);
    }

}
