/*
 * Table view for the reference group dialog: it lazily builds a ReferenceGroupTableModel over the
 * filtered participants, reloads that list on demand, and supplies auxiliary items for a CSV
 * import whose completion refreshes the table and for select-all and deselect-all buttons whose
 * listeners rewrite the dialog's selections. getEditModel and getViewList return null, and
 * commitValue and loadValue are empty.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Table view for assigning participants to the reference group, with import and select/deselect all buttons.
 */
final class ReferenceGroupView extends AbstractTableView
{

    /**
     * @see #getTableModel()
     */
    ReferenceGroupTableModel model;

    /**
     * Passed to the table model and to the CSV importer; both read or write its selections map.
     */
    private ReferenceGroupDialog dialog;

    ReferenceGroupView( final ReferenceGroupDialog dlg )
    {
        dialog = dlg;
    }

    @Override
    public final String getViewId()
    {
        return "SelectAAGroupTableView";
    }

    @Override
    public final FormItem[] getAuxiliaryButtons()
    {
        // The returned array keeps this insertion order: import, select all, deselect all.
        final List result = new LinkedList();
        final ImageIcon import1 = IconLoader.getIcon( "tb_import_matrikel_aa_clause.png" );
        final MatrikelImportClause matrikelImport =
                        new MatrikelImportClause(
                                        new ParticipantCsvImporter(dialog) );
        // The import puts TRUE into the selections; this listener then fires a data change so the
        // checkboxes show it.
        matrikelImport.setSubmitListener(new ModelRefreshListener(this));
        result.add( createToolbarItem(
                        new ActionItem(
                                        new ZensusDialogAction( matrikelImport, Course2.class, null ) ),
                                        import1 ) );
        final JButton all = new JButton( "Alle auswählen" );
        all.addActionListener(new ReferenceGroupSelectAllListener(this));
        result.add( new SelectAllButtonItem(this,all) );
        final JButton none = new JButton( "Alle abwählen" );
        none.addActionListener(new ReferenceGroupDeselectAllListener(this));
        result.add( new DeselectAllButtonItem( this, none ) );
        return (FormItem[]) result.toArray( new FormItem[result.size()] );
    }

    @Override
    public final boolean isDetailPanelEnabled()
    {
        return true;
    }

    @Override
    public final boolean hasDefaultView()
    {
        return false;
    }

    @Override
    public final AbstractModelEditor getEditModel()
    {
        return null;
    }

    @Override
    public final List getViewList()
    {
        return null;
    }

    @Override
    public final DbParamTableModelBase getTableModel()
    {
        // Created on first call: by reloadData, which the dialog runs before the view is built, or
        // when the view is built. The button listeners read the model field directly.
        if ( model == null )
        {
            model = new ReferenceGroupTableModel(dialog,Application.getFilteredParticipants());
        }
        return model;
    }

    @Override
    public final void reloadData()
    {
        // The local shadows the field, but getTableModel assigns the field before returning, so
        // both refer to the same model.
        ReferenceGroupTableModel model = (ReferenceGroupTableModel) getTableModel();
        // Takes the current filtered list, so rows added since creation appear; a row with no
        // entry in the selections shows FALSE in the checkbox column.
        model.rows = Application.getFilteredParticipants();
        model.fireTableDataChanged();
    }

    /** A toolbar button with the icon; a click shows the item's dialog. */
    private FormItem createToolbarItem( final ActionItem item, final ImageIcon icon )
    {
        final ToolbarButton button = new ToolbarButton( icon, item.getErrorTitle() );
        // Each click hands the same ActionItem to ActionRunner.execute.
        button.addActionListener( e -> ActionRunner.execute( item ) );
        return button;
    }

    @Override
    public final String getTitle()
    {
        // The same string is returned as title, id and class name.
        return "Referenzgruppen-Zuweisung";
    }

    @Override
    public final String getId()
    {
        return "Referenzgruppen-Zuweisung";
    }

    @Override
    public final String getClassName()
    {
        return "Referenzgruppen-Zuweisung";
    }

    /**
     * Empty: selections are kept in the dialog rather than committed through this view.
     */
    @Override
    public final void commitValue( final Object value )
    {
    }

    @Override
    public final void loadValue( final Object value )
    {
    }

}
