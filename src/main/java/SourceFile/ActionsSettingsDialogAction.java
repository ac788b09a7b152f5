/*
 * Background task that saves the aCTIons settings through the dialog's panel, shown under the
 * dialog's own name.
 */
package SourceFile;

final class ActionsSettingsDialogAction extends BackgroundTask
{
    private ActionsSettingsDialog dialog;

    ActionsSettingsDialogAction(ActionsSettingsDialog _dialog)
    {
        dialog = _dialog;
    }

    public final void execute()
    {
        // Needs dialog.panel to exist, so execute or createContent must have run before this task.
        dialog.panel.saveSettings();
    }

    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    public final String getName()
    {
        return dialog.getName();
    }
}
