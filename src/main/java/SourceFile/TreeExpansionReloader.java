/*
 * Reloads the view with reload(true) whenever a tree node is expanded or collapsed, so both
 * directions trigger the same refresh. The event's contents are not inspected.
 */
package SourceFile;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class TreeExpansionReloader implements TreeExpansionListener
{
    private KlausurView view = null;

    TreeExpansionReloader( final KlausurView view )
    {
        this.view = view;
    }


    @Override
    public final void treeExpanded( final TreeExpansionEvent e )
    {
        this.view.reload( true );
    }

    @Override
    public final void treeCollapsed( final TreeExpansionEvent e )
    {
        this.view.reload( true );
    }
}
