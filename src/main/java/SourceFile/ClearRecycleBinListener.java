/*
 * Forwards a click to the owning recycle bin view's manager, which clears the recycle bin; the
 * event itself is ignored.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearRecycleBinListener implements ActionListener {

    private RecycleBinView owner;

    ClearRecycleBinListener(final RecycleBinView panel) {
        this.owner = panel;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.owner.manager.clearRecycleBin();
    }

}
