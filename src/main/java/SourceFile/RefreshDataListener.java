/*
 * Second listener on the data refresh menu item: after each click it has the main view recompute
 * its response rate, passing true.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshDataListener implements ActionListener {
    private MainFrame owner;

    RefreshDataListener(MainFrame mainFrame) {
        this.owner = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.view.refreshResponseRate(true);
    }
}
