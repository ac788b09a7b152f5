/*
 * Opens the distance dialog for the paper view's selected item, or shows the item's catalog label
 * as an error when it has one. The dialog's result is inserted later through PaperDialogCallback.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertDistanceListener implements ActionListener {
    private PaperView view;

    InsertDistanceListener(PaperView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(view.copyText(true)) {
            return;
        } else if(!view.hasSelection()) {
            return;
        }

        String label;
        if((label = view.getSelectedItem().getCatalogLabel()) != null) {
            UiFactory.showErrorMessage(label);
        } else {
            view.dialog3.beforeShow();
            view.dialog3.setQuestion(view.getSelectedItem());
            view.dialog3.setVisible(true);
        }
    }
}
