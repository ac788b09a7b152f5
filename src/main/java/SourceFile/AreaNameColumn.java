package SourceFile;

/**
 * Namensspalte für die Übersicht über alle Bereiche.
 */
final class AreaNameColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private AreaTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private AreaNameColumn(
		final AreaTableModel table)
	{
		super();

		this.table = table;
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
	 * Liefert den Titel für diese Spalte.
	 *
	 * @return	Spaltentitel
	 */
    @Override
    public final String getTitle() {
    	return (Messages.getDefaultMessage("areaeditor.name"));
    }

	/**
	 * Ist editierbar.
	 *
	 * @return	ja
	 */
    @Override
    public final boolean isEditable() {
        return (true);
    }

	/**
	 * Liefert die gewünschte Zellenbreite.
	 *
	 * @return	100
	 */
    @Override
    public final int getDefaultWidth() {
        return (100);
    }

	/**
	 * Liefert die gewünschte max. Zellenbreite.
	 *
	 * @return	50
	 */
    @Override
    public final int getMaxWidth() {
        return (50);
    }

	/**
	 * Setzt den Namen des Teilbereichs der Zeile.
	 *
	 * @param	v		Name für den angegebenen Teilbereich.
	 *
	 * @param   row		Zeile
	 *
	 */
    @Override
    public final void setRawValue(
    	final Object v,
    	final int row)
    {
		// Sets the name directly; a non-String value makes the cast fail, and null is passed
		// through.
		table.getArea(row).setName((String) v);
    }

	/**
	 * Liefert den Namen des Teilbereichs dieser Zeile.
	 *
	 * @param	row Reihennummer
	 *
	 * @return	Name
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        // Uses getName9, the same accessor ParentAreaColumn and ProviderColumn use to show area
        // names.
        return (table.getArea(row).getName9());
    }

	/**
	 * Erzeugt Objekt.
	 *
	 * @param	table	Die Tabelle
	 *
	 * @param	unnötig	Unnötig.
	 */
	AreaNameColumn(
		final AreaTableModel table,
		final byte unnötig)
	{
		// The byte argument is ignored; it only lets code outside the class create the column
		// while the one-argument constructor stays private.
		this(table);
	}

}
