/*
 * Recycle bin button handler: unless copyText(true) returns true, it passes the items resolved by
 * the view's getSelectedItems to deleteTask.deleteElements.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class RecycleBinRestoreListener implements ActionListener {

    private RecycleBinView owner;

    RecycleBinRestoreListener(final RecycleBinView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (this.owner.copyText(true)) {
            return;
        }
        List l;
        l = this.owner.getSelectedItems();
        this.owner.deleteTask.deleteElements(l);
    }

}
