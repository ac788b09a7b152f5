package SourceFile;

/**
 * Spalte für die Sortierposition eines Teilbereichs.
*/
final class PlaceColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private AreaTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private PlaceColumn(
		final AreaTableModel table)
	{
		super();

		this.table = table;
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
	 * Liefert den Titel für diese Spalte.
	 *
	 * @return	Spaltentitel
	 */
    @Override
    public final String getTitle() {
    	return (Messages.getDefaultMessage("areaview.place"));
    }

	/**
	 * Ist editierbar.
	 *
	 * @return	<code>true</code>
	 */
    @Override
    public final boolean isEditable() {
        return (true);
    }

	/**
	 * Liefert die gewünschte Zellenbreite.
	 *
	 * @return	80
	 */
    @Override
    public final int getDefaultWidth() {
        return (80);
    }

	/**
	 * Setzt die Sortierposition am Teilbereich der Zeile.
	 *
	 * @param	v		Sortiernummer für den Bereich.
	 *
	 * @param   row		Zeile
	 *
	 */
    @Override
    public final void setRawValue(
    	final Object v,
    	final int row)
    {
		// A null value throws on unboxing and a non-Integer throws ClassCastException. The number
		// only sets the sort position and is not checked here for range or duplicates.
		table.getArea(row).setPlace(((Integer) v).intValue());
    }

	/**
	 * Liefert den Wert für die aktuelle Zeile.
	 *
	 * @param	row Reihennummer
	 *
	 * @return	Sortierposition
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // The row index must lie within the row count the model cached in setRows.
        return (table.getArea(row).getPlace());
    }

	/**
	 * Erzeugt Objekt.
	 *
	 * @param	table	Die Tabelle
	 *
	 * @param	unnötig	Unnötig.
	 */
	PlaceColumn(
		final AreaTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
