/*
 * Shows the shared filter window from KlausurView next to the toolbar button's component each time
 * the button fires. Placement happens before the last setVisible(true), and the window is set
 * visible on every path.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarFilterListener implements ActionListener
{
    private ToolbarButton button = null;

    ToolbarFilterListener( final ToolbarButton button )
    {
        this.button = button;
    }

    @Override
    public final void actionPerformed( final ActionEvent e )
    {
        if ( KlausurView.filterState.isOpen() )
        {
            KlausurView.filterState.setVisible( true );
        }

        DialogUtils.placeNextToParentDialog( this.button.component, KlausurView.filterState );
        KlausurView.filterState.setVisible( true );
    }
}
