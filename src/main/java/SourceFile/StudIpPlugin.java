/*
 * Stud.IP settings page: an XML-RPC settings panel with an import button on the row below it.
 * reset loads the panel's settings and refresh saves them.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

/**
 * Plugin Einstellungsseite fuer Stud.IP-Einstellungen
 */
public final class StudIpPlugin extends ModulePage
{
    private XmlRpcSettingsPanel panel;

    public final String getTitle()
    {
        return "Stud.IP";
    }

    public final String getDescription()
    {
        return "Einstellungen zum Stud.IP-Plugin";
    }

    public final String getTooltip()
    {
        return "Stud.IP Plugin";
    }

    protected final JComponent createComponent()
    {
        // The panel is created here, so reset() and refresh() need createComponent to have run first.
        panel = new XmlRpcSettingsPanel();

        // One wizard is made per createComponent call and shared by every click on the button
        // built below.
        final StudIpImportWizard action = new StudIpImportWizard();

        final TooltipButton importButton = UiFactory.createButton("Stud.IP-Import ausführen", UiConstants.SHORT_ROW_SIZE);
        importButton.addActionListener(new StudIpImportListener(StudIpPlugin.this, action));

        final MigPanel p = new MigPanel();
        p.add(panel.createPanel(), new CC().wrap());
        // wrap() on the panel above puts the button on its own row, and the unrelated gap sets it
        // apart from the settings.
        p.add(importButton, new CC().gapTop("unrel"));

        return p;
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_studip", "np_bg", null);
    }

    public final void reset()
    {
        panel.loadSettings();
    }

    public final void refresh()
    {
        panel.saveSettings();
    }
}
