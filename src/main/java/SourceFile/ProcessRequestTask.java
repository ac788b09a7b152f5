/*
 * Background task that DbLockThread queues for each new lock request. Inside DbLockThread.LOCK it
 * renews the request's lock and replaces lastLock with the current request lock. It does nothing
 * when lastLock is null.
 */
package SourceFile;

final class ProcessRequestTask extends BackgroundTask {
    private DbLockThread thread;

    public ProcessRequestTask(DbLockThread lockThread) {
        this.thread = lockThread;
    }

    @Override
    public final void execute() {
        synchronized (DbLockThread.LOCK) {
            if (thread.lastLock == null) {
                return;
            }
            // If renewing fails, the LockException is ignored and lastLock keeps its old value.
            try {
                FachLockStore.renewLock(thread.lastLock);
                thread.lastLock = FachLockStore.getCurrentRequestLock();
            } catch (LockException e) {
                // ignore
            }
        }
    }

    @Override
    public final String getName() {
        return "Anfrage bearbeiten";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }
}
