/*
 * Runnable that shows the owning panel's current page; EdtTaskRunner posts it to the Swing event
 * thread.
 */
package SourceFile;

final class EdtRunnable implements Runnable {
    private EdtTaskRunner task;

    EdtRunnable(EdtTaskRunner taskRunner) {
        this.task = taskRunner;
    }

    @Override
    public final void run() {
        this.task.owner.showCurrentPage();
    }
}
