/*
 * Reloads the application's current data and then refreshes the page of the owning
 * KlausRecoCornersPage, in that order so the page shows the reloaded data.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
    private KlausRecoCornersPage owner;

    RefreshActionListener(KlausRecoCornersPage page) {
        owner = page;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Application.reloadCurrent();
        owner.page.refresh();
    }
}
