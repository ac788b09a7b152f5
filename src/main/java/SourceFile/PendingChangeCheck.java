/*
 * Decides whether the scoring dialog may change its selection: it vetoes only when the editor's
 * input fails validation, saving valid dirty input first and switching to edit mode on failure.
 */
package SourceFile;

final class PendingChangeCheck
    implements SelectionVeto
{

    private PendingChangeCheck(ScoringSchemeDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean isVetoed()
    {
        // While updates are off or the dialog is refreshing itself, selection changes pass
        // unchecked.
        if (!dialog.updatesEnabled)
        {
            return false;
        }
        if (dialog.refreshing)
        {
            return false;
        }
        if (dialog.dirty)
        {
            if (dialog.validateInput(true))
            {
                dialog.saveScheme();
                return false;
            }
            dialog.enterEditMode();
            return true;
        }
        dialog.refreshEditor();
        if (dialog.validateInput(true))
        {
            return false;
        }
        dialog.enterEditMode();
        return true;
    }

    PendingChangeCheck(ScoringSchemeDialog dialog, byte marker)
    {
        this(dialog);
    }

    private ScoringSchemeDialog dialog;
}
