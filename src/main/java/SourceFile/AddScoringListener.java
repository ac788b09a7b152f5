/*
 * Duplicates the scheme shown in the scoring dialog as a new custom scheme, first resolving
 * unsaved edits through the dialog's confirm and validate steps, then selects the copy and
 * switches the editor to edit mode.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddScoringListener
    implements ActionListener
{

    AddScoringListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        ScoringRecord record;
        if ((record = dialog.currentScheme()) == null)
        {
            return;
        } else
        {
            // Captured before confirmDiscard runs: with no unsaved edits, validation is skipped
            // and the copy goes ahead directly.
            boolean flag = !dialog.dirty;
            if (!dialog.dirty || dialog.confirmDiscard(false))
            {
                if (flag || dialog.validateInput(true))
                {
                    dialog.saveScheme();
                    ScoringRecord duplicate;
                    (duplicate = record.copy()).setName(ScoringRecord.uniqueName(duplicate, 95));
                    // Setting refreshing makes PendingChangeCheck allow the row selection below
                    // without validating or saving a second time.
                    dialog.refreshing = true;
                    dialog.customSchemes.addScheme(duplicate, true);
                    dialog.pendingSchemes.add(duplicate);
                    dialog.selectListRow(
                            dialog.customSchemeList, dialog.customSchemes.indexOfScheme(duplicate));
                    dialog.refreshing = false;
                }
                dialog.enterEditMode();
                return;
            } else
            {
                return;
            }
        }
    }

    private ScoringSchemeDialog dialog;
}
