/*
 * Runs the ZensusDialog given at construction through ActionRunner.execute each time the owning
 * menu item fires, reusing the same dialog instance on every click.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener {
    private ZensusDialog dialog;
    private ActionMenuItem menuItem;

    DialogActionListener(ActionMenuItem menuItem, ZensusDialog dialog) {
        this.menuItem = menuItem;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ActionRunner.execute(this.dialog);
    }
}
