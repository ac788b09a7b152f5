/*
 * Dialog for editing the Stud.IP settings. execute and createContent each create the
 * XmlRpcSettingsPanel only if it does not yet exist, so both work on one shared panel. execute
 * loads the stored values into it, and getPanel returns a new SaveSettingsAction on each call that
 * saves from that same panel.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

/**
 * Dialog für die Stud.IP-Einstellungen
 */
public final class StudIpSettingsDialog extends ActionDialog {
    /**
     * Package-visible so SaveSettingsAction can reach it; null until execute or createContent
     * runs.
     */
    XmlRpcSettingsPanel settings;

    public StudIpSettingsDialog() {
        super("Stud.IP-Einstellungen " + "ändern");
        initDialog();
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        return new SaveSettingsAction(this);
    }

    @Override
    public final String getName() {
        return "Stud.IP-Einstellungen " + "ändern";
    }

    @Override
    public final void setVisible(final boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public final void execute() {
        if (settings == null)
            settings = new XmlRpcSettingsPanel();
        settings.loadSettings();
    }

    @Override
    public final String getErrorTitle() {
        return "Einstellungen ändern";
    }

    @Override
    public final JComponent createContent() {
        if (settings == null)
            settings = new XmlRpcSettingsPanel();
        return settings.createPanel();
    }
}
