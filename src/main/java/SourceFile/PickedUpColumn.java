package SourceFile;

/**
 * Spalte für Flag, ob der Preis abgeholt wurde, in der Tabelle mit den Preisen.
 */
final class PickedUpColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private PrizeTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private PickedUpColumn(
		final PrizeTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Abgeholt
	 */
    @Override
    public final String getTitle() {
        return ("Abgeholt");
    }

	/**
	 * Liefert den Spaltentyp.
	 *
	 * @return	Boolean.class
	 */
    @Override
    public final Class getType() {
        return (Boolean.class);
    }

    /**
     * Ist in dieser Spalte editierbar.
     *
     * @return	<code>true</code>
     */
    @Override
    public final boolean isEditable() {
        return (true);
    }

	/**
	 * Liefert die gewünschte Standard-Zellenbreite.
	 *
	 * @return	20
	 */
    @Override
    public final int getDefaultWidth() {
        return (20);
    }

	/**
	 * Setzt das Flag am Preis der Zeile.
	 *
	 * @param	value	Wahrheitswert für das Flag.
	 *
	 * @param   row		Zeile
	 *
	 */
    @Override
    public final void setRawValue(
    	final Object value,
    	final int row)
    {
		// Expects a Boolean; null throws on unboxing. Picked up is stored as the prize's ended
		// state, which getValue reads back.
		table.getPrize(row).setEnded(((Boolean) value).booleanValue());
    }

	/**
	 * Liefert den Inhalt einer Zelle.
	 *
	 * @param	row Reihennummer
	 *
	 * @return	ob der Preis abgeholt wurde
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        return (table.getPrize(row).isEnded());
    }

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 *
	 * @param unnötig	unnötig
	 *
	 */
	PickedUpColumn(
		final PrizeTableModel table,
		final byte unnötig)
	{
		// The byte argument is ignored; it only lets the table model create the column while the
		// one-argument constructor stays private.
		this(table);
	}

}
