package SourceFile;

/**
 * Read-only column showing the variant label of each participant's permutation number.
 */
class KlausVariantColumn extends TableColumn2
{
    private ReferenceGroupTableModel model;

    KlausVariantColumn(ReferenceGroupTableModel a)
    {
        model = a;
    }

    /**
     * @return the variant label for the participant's permutation number, 0 if it can't be parsed
     */
    private String getVariantName( final int row )
    {
        int var;
        try
        {
            // parseInt throws NumberFormatException for a null or non-numeric attribute, and that
            // case is caught below.
            var = Integer.parseInt( model.getParticipant(row).getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM) );
        }
        catch ( final NumberFormatException nw )
        {
            ReferenceGroupDialog.variantLog.error("Can't parse permutation String",nw);
            // Variant 0 is used instead; the error is logged again every time the cell is read.
            var = 0;
        }
        return Application.getExamDefinition().getPermutationName(var);
    }

    @Override
    public final String getTitle()
    {
        return "Variante";
    }

    @Override
    public final Class getType()
    {
        return String.class;
    }

    @Override
    public final Object getValue( final int row )
    {
        return getVariantName(row);
    }

}
