/*
 * Deletes the paper view's selected elements through its delete handler when the delete button
 * fires, unless view.copyText(true) returns true, which ends the handler first.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class DeleteElementListener implements ActionListener {
    private PaperView view;

    DeleteElementListener(PaperView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(view.copyText(true)) {
            return;
        }

        List selected = view.getSelectedItems();
        view.deleteHandler.deleteElements(selected);
    }
}
