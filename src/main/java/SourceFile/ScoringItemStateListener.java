/*
 * Item listener that recomputes the dialog's points preview on each state change, except while
 * updatesEnabled is false, as during a deletion in progress.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ScoringItemStateListener
    implements ItemListener
{

    ScoringItemStateListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemevent)
    {
        if (!dialog.updatesEnabled)
        {
            return;
        } else
        {
            dialog.updatePointsPreview();
            return;
        }
    }

    private ScoringSchemeDialog dialog;
}
