/*
 * Read-only string column of the reference group table that shows the id of each row's
 * participant, looked up through the model's row list.
 */
package SourceFile;

/**
 * Id number column.
 */
final class ParticipantIdColumn extends TableColumn2
{

    private ReferenceGroupTableModel model;

    ParticipantIdColumn(ReferenceGroupTableModel a)
    {
        model = a;
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("participantstable.tc.idnumber");
    }

    @Override
    public final Class getType()
    {
        return String.class;
    }

    @Override
    public final Object getValue( final int row )
    {
        // This is the same id the CSV import matches through findByKvvId.
        return model.getParticipant(row).getKvvId();
    }

}
