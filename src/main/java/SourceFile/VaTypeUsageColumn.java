package SourceFile;

/**
 * Anzahl der Benutzungen eines Fragebogens durch VA-Typen in der aktuellen
 * Evaluation.
 */
final class VaTypeUsageColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionCatalogTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private VaTypeUsageColumn(
		final QuestionCatalogTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Spaltentitel
	 */
    @Override
    public final String getTitle() {
        return ("Anzahl Benutzungen durch VATypen");
    }

	/**
	 * Liefert den Spaltentyp.
	 *
	 * @return	Integer.class
	 */
    @Override
    public final Class getType() {
        return (Integer.class);
    }

	/**
	 * Ist nicht sortierbar.
	 *
	 * @return	<code>false</code>
	 */
    @Override
    public final boolean isSortable() {
        // Sorting is off for this column; its values come from the current evaluation and are
        // recomputed on every cell read.
        return (false);
    }

	/**
	 * Liefert den Wert der Spalte.
	 *
	 * @param	row		Reihennummer
	 *
	 * @return	Anzahl der Benutzungen
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // Counts against AppContext.getCurrentEvaluation, so values change whenever the current
        // evaluation changes, even when the rows stay the same.
        return (table.getCatalog(row).countVatypes(
								AppContext.getCurrentEvaluation()));
    }

	/**
	 * Erzeugt Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 *
	 * @param	unnötig	unnötig
	 */
	VaTypeUsageColumn(
		final QuestionCatalogTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
