/*
 * Forwards every action event it receives, such as a button press, to the settings panel so it
 * saves its current settings.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegate implements ActionListener {
    private CampusNetSettingsPanel panel;

    ActionDelegate(CampusNetSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.saveSettings();
    }
}
