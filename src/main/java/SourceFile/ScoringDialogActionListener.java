/*
 * Action handler that closes the scoring scheme dialog through its closeDialog method whenever it
 * fires, holding only the dialog reference.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScoringDialogActionListener
    implements ActionListener
{

    ScoringDialogActionListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        dialog.closeDialog();
    }

    private ScoringSchemeDialog dialog;
}
