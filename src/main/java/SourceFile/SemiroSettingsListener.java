/*
 * Runs the plugin's settings dialog through ActionRunner on each click. The dialog is created once
 * with the plugin and reused every time.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SemiroSettingsListener implements ActionListener {
    private SemiroImportPlugin plugin;

    SemiroSettingsListener(SemiroImportPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ActionRunner.execute(this.plugin.settingsDialog);
    }
}
