/*
 * Builds the aCTIons settings page: a single-column panel with two HTML action buttons. The top
 * one opens the import wizard, and the one below it, after an unrelated gap, opens the settings
 * dialog. Each createComponent call makes a new dialog and a new wizard.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Plugin fuer aCTIons
 */
public final class ActionsPlugin extends ModulePage
{
    public final String getDescription()
    {
        return "Einstellungen zum aCTIons-Plugin";
    }

    public final String getTooltip()
    {
        return "aCTIons Plugin";
    }

    public final String getTitle()
    {
        return "aCTIons";
    }

    private ActionDialog dialog;
    private ActionsImportWizard panel;

    @Override
    protected final JComponent createComponent()
    {
        // Each call replaces both fields, so the buttons built below always act on the instances
        // made in this call.
        dialog = new ActionsSettingsDialog();
        panel = new ActionsImportWizard();

        final TooltipButton button = UiFactory.createHtmlActionButton(dialog);

        final TooltipButton button2 = UiFactory.createHtmlActionButton(panel);

        final MigPanel p = new MigPanel(new LC().wrapAfter(1));

        p.add(button2);

        p.add(button, new CC().gapTop("unrel"));

        return p;
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_actions", "np_bg", null);
    }
}
