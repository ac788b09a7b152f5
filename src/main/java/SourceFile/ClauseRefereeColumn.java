package SourceFile;

/**
 * Editable checkbox column; the values are kept in the dialog's selections, not in the database.
 */
final class ClauseRefereeColumn extends TableColumn2
{

    private ReferenceGroupTableModel model;

    ClauseRefereeColumn(ReferenceGroupTableModel a)
    {
        model = a;
    }

    @Override
    public final boolean isEditable()
    {
        return true;
    }

    @Override
    public final String getTitle()
    {
        return "Gleitklausel-Referenz";
    }

    @Override
    public final Class getType()
    {
        return Boolean.class;
    }

    /**
     * Stores the selection of the given row.
     *
     * @param value (a Boolean instance)
     * @param row index
     */
    @Override
    public final void setRawValue( final Object value, final int row )
    {
        // The value must be a Boolean. A null is stored as null and reads back as false.
        Boolean selection = (Boolean) value;
        final Course2 student = model.getParticipant(row);
        // The value is kept only in the dialog's map; nothing is saved until the dialog is
        // submitted.
        model.dialog.selections.put(student, selection);
    }

    /**
     * Returns the selection of the given row, false if none is stored.
     */
    @Override
    public final Object getValue( final int row )
    {
        Boolean selection = ((Boolean)model.dialog.selections.get( model.getParticipant(row) ));
        if ( selection == null )
        {
            return Boolean.FALSE;
        }
        // Unboxed here and boxed again on return.
        return selection.booleanValue();
    }

}
