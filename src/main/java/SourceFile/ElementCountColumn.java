package SourceFile;

/**
 * Anzahl der Elemente in einem Katalog.
*/
final class ElementCountColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionCatalogTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private ElementCountColumn(
		final QuestionCatalogTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Anzahl Elemente
	 */
    @Override
    public final String getTitle() {
        return ("Anzahl Elemente");
    }

	/**
	 * Liefert den Spalten Typen.
	 *
	 * @return	Integer.class
	 */
    @Override
    public final Class getType() {
        return (Integer.class);
    }

	/**
	 * Liefert den Wert der Spalte.
	 *
	 * @param	row		Reihennummer
	 *
	 * @return	Anzahl der Elemente
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // Shows getQuestionCount of the catalog, the same count QuestionCountColumn adds up per
        // evaluation.
        return (table.getCatalog(row).getQuestionCount());
    }

	/**
	 * Erzeugt Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 *
	 * @param	unnötig	unnötig
	 */
	ElementCountColumn(
		final QuestionCatalogTableModel table,
		final byte unnötig)
	{
		// The byte argument is ignored; it only lets the table model create the column while the
		// one-argument constructor stays private.
		this(table);
	}

}
