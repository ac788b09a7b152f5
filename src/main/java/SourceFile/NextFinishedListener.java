/*
 * After the autosave completes, moves to the first state of the first type and queues a new load,
 * whose LoadDoneListener then refreshes the view.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class NextFinishedListener implements Callback2
{
    private CrossesReviewNextListener owner;

    NextFinishedListener(CrossesReviewNextListener nextActionListener3)
    {
        owner = nextActionListener3;
    }

    @Override
    public final void execute()
    {
        CrossesReviewView.resetTypeIndex(this.owner.view, 0);
        this.owner.view.stateIndex = 0;

        ActionRunner.queueAction(this.owner.view.createLoadTask());
    }
}
