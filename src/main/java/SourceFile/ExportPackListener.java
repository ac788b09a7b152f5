/*
 * Completion listener shared by the dialog's file and directory choosers. Its refresh repacks the
 * owning dialog.
 */
package SourceFile;

final class ExportPackListener implements CompletionListener, Refreshable2 {

    private DestilleExportDialog2 dialog;

    ExportPackListener(DestilleExportDialog2 dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    @Override
    public final void refresh() {
        this.dialog.pack();
    }
}
