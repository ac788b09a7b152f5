/*
 * Submit callback for a create dialog: StructureView registers refresh as the dialog's submit
 * listener, and refresh hands that same dialog back to onNodeChanged.
 */
package SourceFile;

final class OpenEditorTask implements Refreshable2 {

    private EditQuestionDialog dialog;
    private StructureView owner;

    OpenEditorTask(final StructureView view, final EditQuestionDialog d) {
        this.owner = view;
        this.dialog = d;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void refresh() {
        this.owner.onNodeChanged(this.dialog);
    }

}
