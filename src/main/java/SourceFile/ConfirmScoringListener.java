/*
 * Confirms the edit of a non-standard scoring scheme: after the discard prompt it saves valid
 * input, reopens edit mode on invalid input, or redisplays the stored scheme when declined.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmScoringListener
    implements ActionListener
{

    ConfirmScoringListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        if (dialog.currentScheme().isStandard())
        {
            return;
        }
        if (dialog.confirmDiscard(true))
        {
            if (dialog.validateInput(true))
            {
                dialog.saveScheme();
                dialog.refreshEditor();
                dialog.updateButtonStates();
            } else
            {
                dialog.enterEditMode();
            }
        } else
        {
            dialog.refreshEditor();
        }
        // Reached on every path except a standard scheme, so the list of newly added schemes is
        // emptied after each confirm.
        dialog.pendingSchemes.clear();
    }

    private ScoringSchemeDialog dialog;
}
