package SourceFile;

/**
 * Spalte für Fachbereiche in der Evaluationstabelle.
 */
final class QuestionnaireSubjectColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private QuestionnaireTableModel2 table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 */
    private QuestionnaireSubjectColumn(
    	final QuestionnaireTableModel2 table)
    {
    	super();

    	this.table = table;
    }

	/**
	 * Spaltentitel.
	 *
	 * @return	Fach
	 */
    @Override
    public final String getTitle() {
        return "Fach";
    }

	/**
	 * Type der Spalte.
	 *
	 * @return	Subject.class
	 */
    @Override
    public final Class getType() {
        return Subject.class;
    }

	/**
	 * Liefert den Spaltenwert zu einer Zeile.
	 *
	 * @param	row	Zeilennummer
	 *
	 * @return	Fachbereich der Evaluation
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // Returns the Subject object itself, matching the Subject.class reported by getType.
        return (table.getEvaluation(row).getSubject());
    }

	/**
	 * Erstellt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 *
	 * @param unnötig	unnötig
	 *
	 */
	QuestionnaireSubjectColumn(final QuestionnaireTableModel2 table,
				final byte unnötig)
	{
		// The byte argument is ignored; it gives this package-visible constructor its own
		// signature, since the one-argument constructor is private.
		this(table);
	}

}
