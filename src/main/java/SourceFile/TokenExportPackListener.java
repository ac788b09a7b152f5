/*
 * Repacks the owning TokenExportDialog whenever the file chooser fires its action listener.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TokenExportPackListener implements ActionListener
{
    private TokenExportDialog dialog;

    TokenExportPackListener(TokenExportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.pack();
    }
}
