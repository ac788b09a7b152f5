package SourceFile;

/**
 * Refreshes its counts panel whenever the dispatcher triggers it.
 */
final class RefreshCallback
extends ActionCallback {
    private EvaluationCountsPanel owner;

    @Override
    public final void onTrigger() {
        this.owner.ensureInitialized();
    }

    RefreshCallback(EvaluationCountsPanel owner) {
        this.owner = owner;
    }
}
