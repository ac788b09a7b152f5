/*
 * Deletes the selected custom scheme unless it is in use, then picks a neighbouring row or the
 * default row and redisplays the editor.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteScoringListener
    implements ActionListener
{

    DeleteScoringListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        ScoringRecord record;
        if ((record = dialog.currentScheme()) == null || record.isStandard())
        {
            return;
        }
        int index = 0;
        if (dialog.usedSchemes.isUsed(record))
        {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("klausoptionsdialog.er.cannot.delete.used.scoring", new Object[0]));
        } else
        {
            index = dialog.customSchemes.indexOfScheme(record);
            // With unsaved edits the record is deleted at once and the dirty state reset;
            // otherwise the deletion is recorded in pendingAnswers as FALSE.
            if (dialog.dirty)
            {
                dialog.updatesEnabled = false;
                record.delete();
                dialog.selectedScheme = null;
                dialog.resetDirty();
            } else
            {
                dialog.pendingAnswers.put(record, Boolean.FALSE);
            }
            dialog.customSchemes.removeScheme(record, true);
        }
        // index stays 0 when the scheme was in use, and 0 also means the first custom row was
        // removed; both fall back to the default row. Example: removing row 2 of four leaves three
        // rows, so row 1 is selected.
        if (dialog.customSchemes.getSize() < index || index <= 0)
        {
            dialog.selectDefaultRow();
            if (dialog.usedSchemes.getSize() > 0)
            {
                dialog.selectedScheme = (ScoringRecord) dialog.usedSchemeList.getSelectedValue();
            } else
            {
                dialog.selectedScheme = (ScoringRecord) dialog.builtInSchemeList.getSelectedValue();
            }
        } else
        {
            dialog.selectListRow(dialog.customSchemeList, index - 1);
            dialog.selectedScheme = (ScoringRecord) dialog.customSchemeList.getSelectedValue();
        }
        if (dialog.pendingSchemes.contains(record))
        {
            dialog.pendingSchemes.remove(record);
        }
        // Re-enabled on every path, including those that never disabled it.
        dialog.updatesEnabled = true;
        dialog.refreshEditor();
    }

    private ScoringSchemeDialog dialog;
}
