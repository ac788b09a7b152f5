package SourceFile;

/**
 * Spalte für die Notiz in der Evaluationstabelle
 */
final class NoteColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionnaireTableModel2 table;

    /**
     * Erzeugt die Spalte.
     *
     * @param table		zugehörige Tabelle
     */
    private NoteColumn(
    	final QuestionnaireTableModel2 table)
    {
    	super();

    	this.table = table;
    }

	/**
	 * Spaltentitel.
	 *
	 * @return	Notiz
	 */
    @Override
    public final String getTitle() {
        return "Notiz";
    }

    /**
     * Zellen sind in dieser Spalte nicht direkt editierbar.
     *
     * @return	<code>false</code>
     */
    @Override
    public final boolean isEditable() {
    	// Edits are refused here, and the model's isCellEditable also returns false for every
    	// cell.
    	return (false);
    }

	/**
	 * Liefert den Typen der Spalte.
	 *
	 * @return	String.class
	 */
    @Override
    public final Class getType() {
        return String.class;
    }

	/**
	 * Liefert die bevorzugte Zellenbreite.
	 *
	 * @return	150
	 */
    @Override
    public final int getDefaultWidth() {
    	return (150);
    }

	/**
	 * Liefert den Inhalt einer Zelle.
	 *
	 * @param	row		Reihennummer
	 *
	 * @return	Notiz der Evaluation
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // Shows the evaluation's note unchanged at a preferred width of 150.
        return (table.getEvaluation(row).getNote());
    }

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 *
	 * @param unnötig	unnötig
	 *
	 */
	NoteColumn(final QuestionnaireTableModel2 table,
			final byte unnötig)
	{
		// The byte argument is ignored; it only lets code outside the class create the column
		// while the one-argument constructor stays private.
		this(table);
	}

}
