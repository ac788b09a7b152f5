package SourceFile;

/**
 * Finish callback. It reloads the caches first and then notifies listeners, so they see fresh
 * data.
 */
final class FinishListener2 implements Executable {

    private HistoryTaskPage owner;

    FinishListener2(HistoryTaskPage owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AppContext.clearCaches();
        AppContext.refreshCurrent();
    }
}
