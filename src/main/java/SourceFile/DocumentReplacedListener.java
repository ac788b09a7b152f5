/*
 * Runs after a replacing import finishes and reports an info message with the document name, read
 * from the panel's form at that time rather than from the task.
 */
package SourceFile;

final class DocumentReplacedListener implements Executable {
    private DocumentImportPanel owner;

    DocumentReplacedListener(final DocumentImportPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        MessageBus.reportInfo(new StringBuilder().append("Dokument ersetzt:").
                              append(owner.importForm.
                                     nameField.getText()).toString())
                ;
    }
}
