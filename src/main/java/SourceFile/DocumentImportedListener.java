/*
 * Runs after a new document import finishes. It reports an info message and sets the panel's
 * helpTopic to the title of the task it was given at construction.
 */
package SourceFile;

final class DocumentImportedListener implements Executable {
    private DocumentImportTask task;
    private DocumentImportPanel owner;

    DocumentImportedListener(final DocumentImportPanel owner,
                             final DocumentImportTask documentImportAction) {
        this.owner = owner;
        task = documentImportAction;
    }

    @Override
    public final void execute() {
        DocumentImportTask documentImportAction;
        MessageBus.reportInfo("Neues Dokument in Datenbank eingespeichert");
        documentImportAction = task;
        owner.helpTopic = documentImportAction.title;
    }
}
