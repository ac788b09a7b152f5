package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

/**
 * Plugin Einstellungsseite fuer CampusNet-Einstellungen
 */
public final class CampusNetPlugin extends ModulePage
{
    private CampusNetSettingsPanel settingsPanel;

    public final String getTitle()
    {
        return "CampusNet";
    }

    public final String getDescription()
    {
        return "Einstellungen zum CampusNet-Plugin";
    }

    public final String getTooltip()
    {
        return "CampusNet-Plugin";
    }

    protected final JComponent createComponent()
    {
        // The panel is created here. reset() and refresh() use it, so both need createComponent to
        // have run first.
        settingsPanel = new CampusNetSettingsPanel();
        final MigPanel panel = new MigPanel();
        panel.add(settingsPanel.createPanel(), new CC().grow().push());
        return panel;
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_campusnet", "np_bg", null);
    }

    /**
     * Reloads the stored values into the fields, discarding unsaved edits.
     */
    public final void reset()
    {
        settingsPanel.loadSettings();
    }

    /**
     * Writes the current field values back to the stored settings.
     */
    public final void refresh()
    {
        settingsPanel.saveSettings();
    }
}
