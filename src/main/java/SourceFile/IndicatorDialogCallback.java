/*
 * Passes the indicator view's new-indicator dialog to onNodeChanged when refreshed, so the
 * dialog's result gets inserted.
 */
package SourceFile;

final class IndicatorDialogCallback implements Refreshable2 {
    private IndicatorView view;

    IndicatorDialogCallback(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final void refresh() {
        view.onNodeChanged(view.dialog2);
    }
}
