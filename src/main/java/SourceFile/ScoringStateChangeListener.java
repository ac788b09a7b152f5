/*
 * Refresh callback that recomputes the scoring dialog's points preview, doing nothing while the
 * dialog's updatesEnabled flag is false.
 */
package SourceFile;

final class ScoringStateChangeListener
    implements Refreshable
{

    ScoringStateChangeListener(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void refresh7()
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
