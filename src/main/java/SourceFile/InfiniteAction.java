/*
 * Reports progress in endless rounds of 100 steps, one step every 100 ms.
 */
package SourceFile;

/**
 * Expert test of the progress display: runs, reporting progress round after round, until it is
 * cancelled.
 */
public final class InfiniteAction extends BackgroundTask {

    @Override
    public void execute() {
        // Example: step 250 shows 50 percent in round 2.
        int step = 0;
        // The loop has no end of its own.
        while (true) {
            checkCanceled(Messages.getDefaultMessage("infiniteaction.pr.running", step / 100));
            fireProgress(step % 100, getName(), Messages.getDefaultMessage("infiniteaction.pr.running", step / 100));
            step++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then ends the task.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public String getName() {
        return "Die unendliche Aktion";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

    @Override
    public boolean cancelable() {
        return true;
    }
}
