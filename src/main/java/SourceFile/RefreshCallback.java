/*
 * Listener that calls ensureInitialized on its EvaluationCountsPanel whenever a data change is
 * reported.
 */
package SourceFile;

final class RefreshCallback
implements DataChangeListener {
    private EvaluationCountsPanel owner;

    @Override
    public final void onDataChanged() {
        this.owner.ensureInitialized();
    }

    RefreshCallback(EvaluationCountsPanel owner) {
        this.owner = owner;
    }
}
