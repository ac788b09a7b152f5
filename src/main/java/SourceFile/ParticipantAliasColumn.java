/*
 * Read-only string column of the reference group table showing the alias of the lecturer of each
 * row's participant, with a localized title.
 */
package SourceFile;

final class ParticipantAliasColumn extends TableColumn2
{

    private ReferenceGroupTableModel model;

    ParticipantAliasColumn(ReferenceGroupTableModel a)
    {
        model = a;
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("participantstable.tc.alias");
    }

    @Override
    public final Class getType()
    {
        return String.class;
    }

    @Override
    public final Object getValue( final int row )
    {
        // The row is resolved through the model's rows list, so an index outside that list fails
        // in the list lookup.
        return model.getParticipant(row).getLecturer().getAlias();
    }

}
