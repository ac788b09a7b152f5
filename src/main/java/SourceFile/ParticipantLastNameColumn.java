/*
 * Read-only string column showing the last name of the lecturer attached to each row's
 * participant, titled by a localized message.
 */
package SourceFile;

final class ParticipantLastNameColumn extends TableColumn2
{

    private ReferenceGroupTableModel model;

    ParticipantLastNameColumn(ReferenceGroupTableModel a)
    {
        model = a;
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("participants.last.name");
    }

    @Override
    public final Class getType()
    {
        return String.class;
    }

    @Override
    public final Object getValue( final int row )
    {
        // Goes through getLecturer, as the first-name and alias columns do.
        return model.getParticipant(row).getLecturer().getLastName();
    }

}
