/*
 * Starts saving progress: it clears the ResultCalculator cache, queues a SaveProgressTask with the
 * given saver on the ActionRunner, and attaches a SaveFinishListener so the owning UploadView
 * updates its upload state when the task finishes.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class SaveProgressAction implements Executable {
    final UploadView owner;
    private Callback2 data;


    SaveProgressAction(UploadView uploadView, Callback2 data) {
        this.owner = uploadView;
        this.data = data;
    }


    @Override
    public final void execute() {
        // The cache is cleared before the task is queued, so results computed afterwards cannot
        // reuse stale values.
        ResultCalculator.clearCache();
        SaveProgressTask task = new SaveProgressTask(data);
        task.setFinishedListener(new SaveFinishListener(this));
        ActionRunner.queueAction(task);
    }
}
