package SourceFile;

/**
 * Writes the four text fields of the dialog's settings panel to default properties under the
 * semiro keys. The fields are saved as typed, without trimming.
 */
final class SaveSemiroSettingsTask extends BackgroundTask {
    private SemiroSettingsDialog dialog;

    SaveSemiroSettingsTask(SemiroSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void execute() {
        // Relies on settingsPanel having been created already by the dialog's createContent or
        // execute.
        SemiroSettings settings = this.dialog.settingsPanel;
        DefaultProperty.setValue("semiro.sem.url", settings.seminarUrlField.getText());
        DefaultProperty.setValue("semiro.tut.url", settings.tutorUrlField.getText());
        DefaultProperty.setValue("semiro.parti.url", settings.participantUrlField.getText());
        DefaultProperty.setValue("semiro.pass", settings.passwordField.getText());
    }

    @Override
    public final String getName() {
        return "Semiro-Import-Einstellungen speichern";
    }

    @Override
    public final int progressDialogLevel() {
        // Uses the delayed progress dialog level. The single-dialog tasks in this code use a
        // different level.
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
