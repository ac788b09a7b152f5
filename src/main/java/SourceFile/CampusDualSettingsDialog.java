/*
 * Dialog for editing the Campus Dual connection settings. It keeps one XmlRpcTestForm whose fields
 * are laid out by createContent and filled from CampusDualConfig by execute; whichever of the two
 * runs first creates the form, so both work on the same field instances. A test button passes that
 * form to an XmlRpcTestListener, and getPanel wraps the dialog in a CampusDualSettingsAction.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class CampusDualSettingsDialog extends ActionDialog
{
    /**
     * Created lazily and shared by execute and createContent, so the fields that are shown are the
     * fields that get refilled.
     */
    XmlRpcTestForm settingsForm;

    protected CampusDualSettingsDialog()
    {
        super("Campus Dual Einstellungen ändern");
        this.buildLayout();
    }

    @Override
    public final String getActionCommand()
    {
        return null;
    }

    @Override
    public final BackgroundTask getPanel()
    {
        return new CampusDualSettingsAction(this);
    }

    @Override
    public final String getName()
    {
        return "Campus Dual Einstellungen ändern";
    }

    @Override
    public final void execute()
    {
        if (settingsForm == null)
        {
            settingsForm = new XmlRpcTestForm();
        }
        final XmlRpcTestForm form = settingsForm;
        // Overwrites whatever the fields hold with the stored configuration, so unsaved edits are
        // replaced; the secret goes into pathField.
        form.urlField.setText(CampusDualConfig.getUrl());
        form.userField.setText(CampusDualConfig.getUser());
        form.passwordField.setText(CampusDualConfig.getPassword());
        form.pathField.setText(CampusDualConfig.getSecret());
    }

    @Override
    public final String getErrorTitle()
    {
        return "Einstellungen ändern";
    }

    @Override
    public final JComponent createContent()
    {
        if (settingsForm == null)
        {
            settingsForm = new XmlRpcTestForm();
        }
        final XmlRpcTestForm form = settingsForm;

        TooltipButton btnTestConnection = new TooltipButton("XML-RPC-Schnittstelle testen");
        btnTestConnection.addActionListener(new XmlRpcTestListener(form));

        // Two columns: each right-aligned label is followed by its field on the same row.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));

        panel.add(UiFactory.createLabel("URL zum Campus Dual Server (Location)"), new CC().alignX("right"));
        panel.add(form.urlField);

        panel.add(UiFactory.createLabel("Benutzer"), new CC().alignX("right"));
        panel.add(form.userField);

        panel.add(UiFactory.createLabel("Passwort"), new CC().alignX("right"));
        panel.add(form.passwordField);

        panel.add(UiFactory.createLabel("Geheimnis"), new CC().alignX("right"));
        panel.add(form.pathField);

        panel.add(btnTestConnection, new CC().gapTop("unrel"));

        return panel;
    }
}
