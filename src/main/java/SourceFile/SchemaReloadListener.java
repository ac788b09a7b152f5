package SourceFile;

/**
 * After the grading schemas dialog: the grades view reloads its list of schemas.
 */
final class SchemaReloadListener implements CompletionListener {

    private Theme owner;

    SchemaReloadListener(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh() {
        owner.reloadSchemas();
    }

}
