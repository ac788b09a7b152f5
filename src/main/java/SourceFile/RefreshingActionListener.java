/*
 * Wraps another listener: the wrapped action runs first, then the import view's page is refreshed
 * so it reflects whatever that action changed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshingActionListener implements ActionListener {
    private ActionListener delegate;
    private RecoImportView view;

    RefreshingActionListener(RecoImportView recoImportView, ActionListener listener) {
        view = recoImportView;
        delegate = listener;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        delegate.actionPerformed(event);
        view.page.refresh();
    }
}
