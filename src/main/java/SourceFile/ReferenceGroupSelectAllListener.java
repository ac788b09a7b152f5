/*
 * Button listener that sets the selection of every row currently in the model to TRUE and then
 * tells the table its data changed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Selects all displayed rows in the reference group table.
 */
final class ReferenceGroupSelectAllListener implements ActionListener
{
    private ReferenceGroupView view;

    ReferenceGroupSelectAllListener
    ( final ReferenceGroupView parent )
    {
        view = parent;
    }

    @Override
    public final void actionPerformed( final ActionEvent event )
    {
        final ReferenceGroupTableModel model = view.model;
        // Only the displayed rows are changed; any other entries in the selections map keep their
        // values.
        for ( final Course2 p : (List<Course2>) model.rows )
        {
            model.dialog.selections.put(p, Boolean.TRUE );
        }
        // Without this the checkbox column would keep showing the old values.
        model.fireTableDataChanged();
    }

}
