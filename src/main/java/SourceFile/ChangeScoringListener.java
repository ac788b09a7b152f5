/*
 * Button handler that hands every action straight to the scoring dialog's changeEffect, keeping no
 * state of its own besides the dialog.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangeScoringListener
    implements ActionListener
{

    ChangeScoringListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        dialog.changeEffect();
    }

    private ScoringSchemeDialog dialog;
}
