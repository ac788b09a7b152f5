package SourceFile;

/**
 * First name column of the {@link ReferenceGroupTableModel}.
 */
final class ParticipantFirstNameColumn extends TableColumn2
{

    private ReferenceGroupTableModel model;

    ParticipantFirstNameColumn(ReferenceGroupTableModel a)
    {
        model = a;
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("participantstable.tc.first.name");
    }

    @Override
    public final Class getType()
    {
        return String.class;
    }

    /**
     * Returns the first name of the given participant.
     *
     * @param row
     *            index
     */
    @Override
    public final Object getValue( final int row )
    {
        // Read from the person on every call; the value is not cached in the model.
        return model.getParticipant(row).getLecturer().getFirstName();
    }

}
