package SourceFile;

/**
 * Forwards completion notifications to the grading perspective's refresh.
 */
final class RefreshListener3 implements CompletionListener {

    private GradingPerspective owner;

    RefreshListener3(GradingPerspective owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh() {
        owner.refresh();
    }

}
