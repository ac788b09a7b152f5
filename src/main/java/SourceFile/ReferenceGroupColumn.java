/*
 * Read-only string column for the free field numbered groupIndex; the table model creates it for
 * indexes 1 to 3 and drops those whose title is empty.
 */
package SourceFile;

final class ReferenceGroupColumn extends TableColumn2
{
    private int groupIndex;
    private ReferenceGroupTableModel model;

    public ReferenceGroupColumn(final ReferenceGroupTableModel a,final int index )
    {
        model = a;
        groupIndex = index;
    }

    @Override
    public final String getTitle()
    {
        // The label depends on the current evaluation, so it is looked up on each call.
        return ExtendedParticipantPart.getFreedbParam( groupIndex ).getLabel( AppContext.getCurrentEvaluation() );
    }

    @Override
    public final Class getType()
    {
        return String.class;
    }

    @Override
    public final Object getValue( final int row )
    {
        return model.getParticipant(row).getFreeField( groupIndex );
    }
}
