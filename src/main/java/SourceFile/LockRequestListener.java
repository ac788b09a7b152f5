/*
 * Finished listener of ProcessRequestTask; it opens the lock thread's request dialog through
 * ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class LockRequestListener implements Executable {
    private DbLockThread thread;

    LockRequestListener(DbLockThread lockThread) {
        this.thread = lockThread;
    }

    @Override
    public final void execute() {
        ActionRunner.execute(thread.dialog);
    }
}
