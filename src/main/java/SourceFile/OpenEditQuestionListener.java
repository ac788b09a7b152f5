/*
 * Opens the edit question dialog for the selected question. It stops when the view is busy or no
 * question is selected. It also stops when the current block's catalog label is non-null, and
 * shows that label as an error. Otherwise the dialog is prepared, given the block and shown with a
 * cancel listener that resets the filter.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenEditQuestionListener implements ActionListener
{
    private EditQuestionDialog dialog = null;
    /**
     * Package visible so that EditQuestionCancelListener can reach the view's current editor.
     */
    final KlausurView view;



    OpenEditQuestionListener( final KlausurView view, final EditQuestionDialog dialog )
    {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed( final ActionEvent ae )
    {
        if ( this.view.isBusy( true ) )
        {
            return;
        }

        if ( !this.view.isQuestionSelected() )
        {
            return;
        }

        final String errorMsg = this.view.getCurrentBlock().getCatalogLabel();

        if ( errorMsg != null )
        {
            UiFactory.showErrorMessage( errorMsg );
            return;
        }

        // beforeShow runs before setQuestion. The cancel listener is set before setVisible, so it
        // is in place before the dialog can be cancelled.
        this.dialog.beforeShow();

        this.dialog.setQuestion( this.view.getCurrentBlock() );

        ( (AbstractDialog) this.dialog ).cancelListener = new EditQuestionCancelListener( this );
        this.dialog.setVisible( true );
    }
}
