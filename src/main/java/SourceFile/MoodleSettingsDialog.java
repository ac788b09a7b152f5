/*
 * Dialog for the Moodle server URL and secret. execute loads both fields from DefaultProperty, and
 * createContent lays them out with a save button. getPanel returns a background task that saves
 * through the same panel. Whichever of execute and createContent runs first creates the panel, so
 * both share one MoodleSettings instance.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class MoodleSettingsDialog extends ActionDialog
{
    /**
     * Package-visible for MoodleSettingsDialogAction; null until execute or createContent runs.
     */
    MoodleSettings panel;

    protected MoodleSettingsDialog()
    {
        super("Moodle-Einstellungen ändern");
        buildLayout();
    }

    public final String getActionCommand()
    {
        return null;
    }

    public final BackgroundTask getPanel()
    {
        return new MoodleSettingsDialogAction(this);
    }

    public final String getName()
    {
        return "Moodle-Einstellungen ändern";
    }

    public final void execute()
    {
        if (panel == null)
        {
            panel = new MoodleSettings();
        }
        final MoodleSettings p = panel;

        p.urlField.setText(DefaultProperty.getValue("moodle.server.url"));
        p.secretField.setText(DefaultProperty.getValue("moodle.secret"));
    }

    public final String getErrorTitle()
    {
        return "Einstellungen ändern";
    }

    public final JComponent createContent()
    {
        if (panel == null)
        {
            panel = new MoodleSettings();
        }
        final MoodleSettings p = panel;

        final TooltipButton save = UiFactory.createButton("speichern");
        save.addActionListener(new MoodleSaveListener(p));

        // Two columns: right-aligned labels beside their fields, then the save button alone in the
        // last row.
        final MigPanel content = new MigPanel(new LC().wrapAfter(2));
        content.add(UiFactory.createLabel("URL zum Moodle-Server"),
                new CC().alignX("right"));
        content.add(p.urlField);

        content.add(UiFactory.createLabel("Geheimnis"), new CC().alignX("right"));
        content.add(p.secretField);

        content.add(save);

        return content;
    }
}
