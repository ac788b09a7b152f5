/*
 * Runs once a history task finishes: it clears the application caches first and then refreshes the
 * current state.
 */
package SourceFile;

final class HistoryTaskFinishListener implements Executable {

    private HistoryTaskPage owner;

    HistoryTaskFinishListener(HistoryTaskPage owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AppContext.clearCaches();
        AppContext.refreshCurrent();
    }
}
