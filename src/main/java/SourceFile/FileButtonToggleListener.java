/*
 * Keeps the file chooser button of a TokenExportDialog enabled only while its file radio button is
 * selected, checking again on every change of that button.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FileButtonToggleListener implements ChangeListener
{
    private TokenExportDialog dialog;

    FileButtonToggleListener(TokenExportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e)
    {
        dialog.fileChooser.button.setEnabled(dialog.fileRadio.isSelected());
    }
}
