/*
 * Moodle settings page: a single-column panel with one HTML action button that opens a Moodle
 * settings dialog. createComponent makes a new dialog on every call.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Plugin fuer Moodle
 */
public final class MoodlePlugin extends ModulePage
{
    public final String getDescription()
    {
        return "Einstellungen zum Moodle-Plugin";
    }

    public final String getTooltip()
    {
        return "Moodle Plugin";
    }

    public final String getTitle()
    {
        return "Moodle";
    }

    private ActionDialog dialog;

    @Override
    protected final JComponent createComponent()
    {
        dialog = new MoodleSettingsDialog();

        final TooltipButton button = UiFactory.createHtmlActionButton(dialog);

        final MigPanel p = new MigPanel(new LC().wrapAfter(1));
        p.add(button, new CC().gapTop("unrel"));

        return p;
    }

    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofNames("sp_moodle", "np_bg", null);
    }
}
