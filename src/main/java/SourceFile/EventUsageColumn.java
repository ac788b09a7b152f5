package SourceFile;

/**
 * Anzahl der Benutzungen eines Fragebogens durch Veranstaltungen in der
 * aktuellen Evaluation.
*/
final class EventUsageColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionCatalogTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private EventUsageColumn(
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
        return ("Benutzungen durch Veranstaltungen");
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
        // Uses countVotes against AppContext.getCurrentEvaluation, so values follow the current
        // evaluation, not the rows alone.
        return (table.getCatalog(row).countVotes(
								AppContext.getCurrentEvaluation()));
    }

	/**
	 * Erzeugt Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 *
	 * @param	unnötig	unnötig
	 */
	EventUsageColumn(
		final QuestionCatalogTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
