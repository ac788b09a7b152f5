/*
 * Refresh callback that redraws the scoring dialog's editor, skipped entirely while the dialog has
 * updatesEnabled turned off.
 */
package SourceFile;

final class ScoringStateRefreshListener
    implements Refreshable
{

    ScoringStateRefreshListener(ScoringSchemeDialog dialog)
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
            dialog.refreshEditor();
            return;
        }
    }

    private ScoringSchemeDialog dialog;
}
