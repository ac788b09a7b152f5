/*
 * Switches the scoring dialog into edit mode for the current scheme; standard schemes are ignored,
 * so they are never opened for editing this way.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditScoringListener
    implements ActionListener
{

    EditScoringListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        if (dialog.currentScheme().isStandard())
        {
            return;
        } else
        {
            dialog.enterEditMode();
            return;
        }
    }

    private ScoringSchemeDialog dialog;
}
