/*
 * Hands the paper view's distance dialog to insertFromDialog when refreshed, which inserts its
 * result after the selection.
 */
package SourceFile;

final class PaperDialogCallback implements Refreshable2 {
    private PaperView view;

    PaperDialogCallback(PaperView view) {
        this.view = view;
    }

    @Override
    public final void refresh() {
        view.insertFromDialog(view.dialog3);
    }
}
