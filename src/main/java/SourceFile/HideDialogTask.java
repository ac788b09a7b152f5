/*
 * Ends a file load's wait state. It resets the main frame's cursor to null, so the frame inherits
 * its parent's cursor again, then hides the dialog and disposes it to free its native resources.
 */
package SourceFile;

import javax.swing.JDialog;

/**
 * Setzt den Cursor zurück und versteckt einen Dialog.
 */
final class HideDialogTask implements Runnable
{
    private JDialog dialog;
    private FileLoadTask owner;

    HideDialogTask(FileLoadTask owner, JDialog dialog)
    {
        this.owner=owner;
        this.dialog=dialog;
    }

    public final void run()
    {
        owner.mainFrame.frame.setCursor(null);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
