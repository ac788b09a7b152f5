package SourceFile;

/**
 * Notiz in einer Zeile der Übersicht über Teilbereiche.
 */
final class AreaNoteColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private AreaTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private AreaNoteColumn(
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
    	return (Messages.getDefaultMessage("areaeditor.note"));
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
	 * @return	150
	 */
    @Override
    public final int getDefaultWidth() {
        return (150);
    }

	/**
	 * Liefert die gewünschte max. Zellenbreite.
	 *
	 * @return	500
	 */
    @Override
    public final int getMaxWidth() {
        // The maximum of 500 lies above the default width of 150, leaving room to widen the column
        // for long notes.
        return (500);
    }

	/**
	 * Setzt die Notiz am Teilbereich der Zeile.
	 *
	 * @param	value	Notiz für den angegebenen Teilbereich.
	 *
	 * @param   row		Zeile
	 *
	 */
    @Override
    public final void setRawValue(
    	final Object value,
    	final int row)
    {
		// The value is cast to String; any other type throws ClassCastException, and null is
		// passed on to setNote.
		table.getArea(row).setNote((String) value);
    }

	/**
	 * Liefert die Notiz für den Teilbereich dieser Zeile.
	 *
	 * @param	row Reihennummer
	 *
	 * @return	Notiz
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
    	return (table.getArea(row).getNote());
    }

	/**
	 * Erzeugt Objekt.
	 *
	 * @param	table	Die Tabelle
	 *
	 * @param	unnötig	Unnötig.
	 */
	AreaNoteColumn(
		final AreaTableModel table,
		final byte unnötig)
	{
		// The byte argument is ignored; it lets the model create the column while the one-argument
		// constructor stays private.
		this(table);
	}

}
