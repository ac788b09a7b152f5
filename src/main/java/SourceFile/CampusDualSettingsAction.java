/*
 * Background task that copies the four text fields of the Campus Dual settings form into
 * CampusDualConfig: the URL, the user, the password, and the path field's text as the secret.
 */
package SourceFile;

/**
 * Aktion zum Speichern der Einstellungen im Campus-Dual-Plugin
 */
final class CampusDualSettingsAction extends BackgroundTask
{
    private CampusDualSettingsDialog plugin;

    CampusDualSettingsAction(CampusDualSettingsDialog _plugin)
    {
        plugin = _plugin;
    }

    public final void execute()
    {
        // Reads settingsForm when the task runs, so the form must exist by then.
        XmlRpcTestForm pl = plugin.settingsForm;

        CampusDualConfig.setUrl(pl.urlField.getText());
        CampusDualConfig.setUser(pl.userField.getText());
        CampusDualConfig.setPassword(pl.passwordField.getText());
        CampusDualConfig.setSecret(pl.pathField.getText());
    }

    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    public final String getName()
    {
        return "Campus Dual Einstellungen ändern";
    }
}
