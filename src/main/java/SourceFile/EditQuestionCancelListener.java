/*
 * Runs when the question edit dialog is cancelled and resets the static filter fields of
 * KlausurView. Both texts are cleared first. If the filter window is visible, they are refilled
 * from the item in the current editor: free text items supply question text and answer template,
 * and multiple choice items supply question text and choices.
 */
package SourceFile;

final class EditQuestionCancelListener implements CancelListener2
{
    private OpenEditQuestionListener listener = null;

    EditQuestionCancelListener( final OpenEditQuestionListener listener )
    {
        this.listener = listener;
    }

    @Override
    public final void onCancel()
    {
        // Clearing happens before the visibility check, so a hidden filter also ends up with empty
        // texts.
        KlausurView.applyFilterText( "" );
        KlausurView.checkFilterText( "" );

        if ( !KlausurView.filterState.isVisible() )
        {
            return;
        }

        // Items that are neither free text nor multiple choice leave the filter empty.
        if ( this.listener.view.currentEditor.item.isFreeText() )
        {
            KlausurView.applyFilterText( this.listener.view.currentEditor.item.asFreeText()
                    .getDefaultQuestionText() );
            KlausurView.checkFilterText( this.listener.view.currentEditor.item.asFreeText().answerTemplate );
        }
        else
        { if ( this.listener.view.currentEditor.item.isMultipleChoice() )
        {
            KlausurView.applyFilterText( this.listener.view.currentEditor.item.asMultipleChoice()
                    .getDefaultQuestionText() );

            KlausurView.applyFilterList( this.listener.view.currentEditor.item.asMultipleChoice().getChoices() );
        } }

        return;
    }
}
