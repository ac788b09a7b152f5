/*
 * LSF import page with one button in a ButtonPanel. The button's listener runs the plugin's
 * DataSourceFlow dialog through ActionRunner.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.Vector;

import javax.swing.JComponent;

/**
 * Plugin Einstellungsseite fuer LSF-Einstellungen
 */
public final class LsfPlugin extends ModulePage
{
    public final String getTitle()
    {
        return "LSF";
    }

    public final String getDescription()
    {
        return "Import und Abgleich von Daten mit LSF";
    }

    public final String getTooltip()
    {
        return "LSF Import";
    }

    /**
     * Created once per plugin instance and shared by every import click through
     * LsfPluginImportListener.
     */
    ActionDialog dialog = new DataSourceFlow();

    @Override
    protected final JComponent createComponent()
    {
        final Vector buttons = new Vector();

        final TooltipButton importButton = UiFactory.createButton("LSF-Import");
        // The listener gets the plugin rather than the dialog, so it reads the dialog field at
        // each click.
        importButton.addActionListener(new LsfPluginImportListener(LsfPlugin.this));
        buttons.add(importButton);

        return new ButtonPanel(buttons, UiConstants.SHORT_ROW_SIZE).createPanel();
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_lsf", "np_bg", null);
    }
}
