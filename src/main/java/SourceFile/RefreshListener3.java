package SourceFile;

/**
 * After the grading schemas dialog: the grades view reloads its list of schemas.
 */
final class RefreshListener3 implements CompletionListener {

    private Theme owner;

    RefreshListener3(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh() {
        owner.reloadSchemas();
    }

}
