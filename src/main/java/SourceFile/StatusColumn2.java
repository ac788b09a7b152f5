package SourceFile;

/**
 * Spalte mit Status des Fragebogens.
*/
final class StatusColumn2
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionCatalogTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private StatusColumn2(
		final QuestionCatalogTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Status
	 */
    @Override
    public final String getTitle() {
        return ("Status");
    }

	/**
	 * Liefert den Spaltentyp.
	 *
	 * @return	String.class
	 */
    @Override
    public final Class getType() {
        return (String.class);
    }

	/**
	 * Liefert den Wert der Spalte.
	 *
	 * @param	row		Reihennummer
	 *
	 * @return	Veröffentlicht oder Zurückgezogen
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // Only two states exist: every catalog for which isPublished is false is shown as
        // withdrawn.
        if (table.getCatalog(row).isPublished())
        	return ("Veröffentlicht");
        return ("Zurückgezogen");
    }

	/**
	 * Erzeugt Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 *
	 * @param	unnötig	unnötig
	 */
	StatusColumn2(
		final QuestionCatalogTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
