/*
 * A completion callback that reopens the edit question flow. refresh passes the stored dialog back
 * to the view's openEditQuestion, so the same dialog instance is used on every call.
 */
package SourceFile;

final class EditQuestionRefresher implements CompletionListener
{
    private EditQuestionDialog dialog = null;
    private KlausurView view = null;

    EditQuestionRefresher( final KlausurView view, final EditQuestionDialog dialog )
    {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void refresh()
    {
        this.view.openEditQuestion( this.dialog );
    }
}
