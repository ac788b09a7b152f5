/*
 * Background task that saves the Moodle settings through the dialog's panel, named after the
 * dialog.
 */
package SourceFile;

final class MoodleSettingsDialogAction extends BackgroundTask
{
    private MoodleSettingsDialog dialog;

    MoodleSettingsDialogAction(MoodleSettingsDialog _dialog)
    {
        dialog = _dialog;
    }

    public final void execute()
    {
        // Needs the panel to exist, so execute or createContent must have run first.
        dialog.panel.save();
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
