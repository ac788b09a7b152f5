/*
 * Background task that saves the owner's settings panel; StudIpSettingsDialog creates one in
 * getPanel, and its progress dialog uses the delayed level.
 */
package SourceFile;

// Speichert die Einstellungen
final class SaveSettingsAction extends BackgroundTask {
    private StudIpSettingsDialog owner;

    SaveSettingsAction(StudIpSettingsDialog studIpSettingsDialog) {
        owner = studIpSettingsDialog;
    }
    
    @Override
    public final void execute() {
        // settings is already set here, because the dialog's execute or createContent creates it.
        owner.settings.saveSettings();
    }

    @Override
    public final String getName() {
        return "StudIP-Einstellungen speichern";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
