/*
 * Background task that always throws IllegalArgumentException when executed, so the expert menu
 * can produce an internal error on purpose. It asks for no progress dialog.
 */
package SourceFile;

final class InternalErrorAction extends BackgroundTask
{
    private InternalErrorListener parent;

    InternalErrorAction(final InternalErrorListener listener)
    {
        super();
        parent = listener;
    }

    @Override
    public final void execute()
    {
        throw new IllegalArgumentException();
    }

    @Override
    public final String getName()
    {
        return "Internen Fehler verursachen";
    }

    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }
}
