package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model of the reference group assignment.
 * <p>Holds the selection column, participant name, id and alias columns, an optional variant column
 * ({@link KlausVariantColumn}) and up to three group columns.</p>
 */
final class ReferenceGroupTableModel extends DbParamTableModelBase
{
    /**
     * Displayed objects.
     */
    List rows;
    /**
     * @see #initColumns()
     */
    private List standardColumns;
    /**
     * @see #initColumns()
     */
    private List klausColumns;
    /**
     * @see #getColumns()
     */
    private TableColumn2[] columns;
    /**
     * Holds the selections shown in the checkbox column.
     */
    final ReferenceGroupDialog dialog;

    /**
     * The list is used as given; reloadData later replaces it.
     */
    ReferenceGroupTableModel(final ReferenceGroupDialog dlg,final List objects )
    {
        dialog = dlg;
        rows = objects;
    }

    @Override
    public final TableColumn2[] getColumns()
    {
        // Columns are built once, on first use. The permutation setting, the licence and the group
        // titles are read only at that point.
        if ( columns == null )
        {
            standardColumns = new ArrayList(6);
            klausColumns = new ArrayList(3);
            initColumns();
        }
        return columns;
    }

    /**
     * Builds the column array; group columns without a title are left out, and all group columns are shown only
     * with the advanced licence.
     */
    private void initColumns()
    {
        standardColumns.clear();
        klausColumns.clear();
        standardColumns.add(new ClauseRefereeColumn(this));
        standardColumns.add(new ParticipantFirstNameColumn(this));
        standardColumns.add(new ParticipantLastNameColumn(this));
        standardColumns.add(new ParticipantIdColumn(this));
        standardColumns.add(new ParticipantAliasColumn(this));
        if ( Application.getExamDefinition().permutations.isActive() )
        {
            standardColumns.add(new KlausVariantColumn(this));
        }
        // Group indices run from 1 to 3.
        for ( int i = 1; i <= 3; i++ )
        {
            final ReferenceGroupColumn krgIndex = new ReferenceGroupColumn(this,i);
            // The title is looked up now; a group with an empty title gets no column.
            if ( !Stuff.isEmpty(krgIndex.getTitle()) )
            {
                klausColumns.add(krgIndex);
            }
        }
        final int nStandardCols = standardColumns.size();
        // Without the advanced licence the group columns are built but never added.
        final int numKlausCols = KlausMain.isAdvancedLicence() ? klausColumns.size() : 0;
        columns = new TableColumn2[nStandardCols + numKlausCols];
        // When group columns follow, the array is larger than the list. toArray then fills the
        // first slots and sets the next slot to null, which the loop below overwrites.
        columns = (TableColumn2[]) standardColumns.toArray(columns);
        for ( int i = 0; i < numKlausCols; i++ )
        {
            // Group columns always come after all standard columns.
            columns[i + nStandardCols] = (TableColumn2) klausColumns.get(i);
        }
    }

    @Override
    public final String getTitle()
    {
        return "Gleitklausel-Referenzgruppen-Tabelle";
    }

    /**
     * @param row index
     * @return Course
     */
    public final Course2 getParticipant( final int row )
    {
        // A row index outside the list throws.
        return (Course2) rows.get(row);
    }

    @Override
    public final int getRowCount()
    {
        return rows.size();
    }

    @Override
    public final Object getRowValue( final int row )
    {
        return getParticipant(row);
    }

}
