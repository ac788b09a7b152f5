/*
 * Runs when the export task finishes and queues the owner's openAction, so the window opens only
 * after the export.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class DistilleFinishedListener implements Executable {

    private DataDistilleAction owner;

    DistilleFinishedListener(DataDistilleAction DataDistilleAction) {
        owner = DataDistilleAction;
    }

    public final void execute()
    {
        ActionRunner.queueAction(owner.openAction);
    }

}
