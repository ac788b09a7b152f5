/*
 * Dialog for the aCTIons server URL and secret. execute fills the fields from DefaultProperty
 * values, and createContent lays them out with a save and a test button. getPanel hands out a
 * background task that saves through the same panel. Whichever of execute and createContent runs
 * first creates the panel, so both work on one ActionSettings instance.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class ActionsSettingsDialog extends ActionDialog
{
    /**
     * Package-visible so ActionsSettingsDialogAction can reach it; it stays null until execute or
     * createContent runs.
     */
    ActionSettings panel;

    protected ActionsSettingsDialog()
    {
        super("aCTIons-Einstellungen ändern");
        buildLayout();
    }

    public final String getActionCommand()
    {
        return null;
    }

    public final BackgroundTask getPanel()
    {
        return new ActionsSettingsDialogAction(this);
    }

    public final String getName()
    {
        return "aCTIons-Einstellungen ändern";
    }

    public final void execute()
    {
        if (panel == null)
        {
            panel = new ActionSettings();
        }
        final ActionSettings p = panel;

        p.sourceField.setText(DefaultProperty.getValue("actions.source"));
        p.secretField.setText(DefaultProperty.getValue("actions.secret"));
    }

    public final String getErrorTitle()
    {
        return "Einstellungen ändern";
    }

    public final JComponent createContent()
    {
        if (panel == null)
        {
            panel = new ActionSettings();
        }
        final ActionSettings p = panel;

        final TooltipButton save = UiFactory.createButton("speichern");
        save.addActionListener(new ActionSettingsSaveListener(p));

        final TooltipButton test = new TooltipButton("XML-RPC-Schnittstelle testen");
        test.addActionListener(new RunTestActionListener(p));

        // Two columns: each label sits right-aligned beside its field, then save and test share
        // the last row.
        final MigPanel content = new MigPanel(new LC().wrapAfter(2));
        content.add(UiFactory.createLabel("URL zum aCTIons-Server"), new CC().alignX("right"));
        content.add(p.sourceField);

        content.add(UiFactory.createLabel("Geheimnis"), new CC().alignX("right"));
        content.add(p.secretField);

        content.add(save);
        content.add(test, new CC().gapTop("unrel"));
        return content;
    }
}
