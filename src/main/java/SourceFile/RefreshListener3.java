package SourceFile;

/**
 * Forwards completion notifications to the grading perspective's refresh.
 */
final class RefreshListener3 implements CompletionListener {

    private Theme owner;

    RefreshListener3(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh() {
        owner.refresh();
    }

}
