package SourceFile;

/**
 * Namens-Spalte für die Tabelle mit Fragebögen.
*/
final class CatalogNameColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionCatalogTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private CatalogNameColumn(
		final QuestionCatalogTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Name
	 */
    @Override
    public final String getTitle() {
        return ("Name");
    }

	/**
	 * Spaltentyp
	 *
	 * @return	String.class
	 */
    @Override
    public final Class getType() {
        return (String.class);
    }

	/**
	 * Liefert die gewünschte Spaltenbreite.
	 *
	 * @return	100
	 */
    @Override
    public final int getDefaultWidth() {
        return (100);
    }

	/**
	 * Liefert die gewünschte max. Spaltenbreite.
	 *
	 * @return	60
	 */
    @Override
    public final int getMaxWidth() {
        return (60);
    }

	/**
	 * Liefert den Inhalt der Zelle.
	 *
	 * @param	row		Reihennummer
	 *
	 * @return	Name des Fragebogens
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // Catalogs are named through getName10, while areas use getName9.
        return (table.getCatalog(row).getName10());
    }

	/**
	 * Erzeugt Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 *
	 * @param	unnötig	unnötig
	 */
	CatalogNameColumn(
		final QuestionCatalogTableModel table,
		final byte unnötig)
	{
		// The byte argument is ignored; it only lets code outside the class create the column
		// while the one-argument constructor stays private.
		this(table);
	}

}
