/*
 * Commits the scoring dialog's pending changes once the discard prompt agrees, then redisplays the
 * editor and, when no scheme is current afterwards, selects the default row.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveScoringListener
    implements ActionListener
{

    SaveScoringListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        if (dialog.confirmDiscard(false))
        {
            dialog.commitPending();
            dialog.refreshEditor();
            if (dialog.currentScheme() == null)
            {
                dialog.selectDefaultRow();
            }
        }
    }

    private ScoringSchemeDialog dialog;
}
