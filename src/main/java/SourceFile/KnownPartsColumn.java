package SourceFile;

/**
 * Spalte in der Übersicht über Teilbereiche, ob ein Teilbereich den
 * Befragtentyp für bekannte Teilnehmer verwenden darf.
 */
final class KnownPartsColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private AreaTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private KnownPartsColumn(
		final AreaTableModel table)
	{
		super();

		this.table = table;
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
	 * Liefert den Titel für diese Spalte.
	 *
	 * @return	Spaltentitel
	 */
    @Override
    public final String getTitle() {
    	return (Messages.getDefaultMessage("areaeditor.knownparts"));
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
	 * @return	50
	 */
    @Override
    public final int getDefaultWidth() {
        return (50);
    }

	/**
	 * Liefert einen Hinweis, wenn der aktuelle Teilbereich den Wert dieser
	 * Zeile nicht ändern darf.
	 *
	 * @param	row		Zeile
	 *
	 * @param	value	wird nicht verwendet
	 *
	 * @return	Hinweis oder <code>null</code>
	 */
    @Override
    public final String formatCell(
    	final int row,
    	final Object value)
    {
    	Subject	current;

		// Hints apply only when the current area is not the root; for the root, every row returns
		// null.
		current = AppContext.getCurrentSubject();

		if (!current.equals(Subject.getRoot())) {
			// A non-root area cannot change its own value here; the text states that only global
			// coordination may.
			if (table.getArea(row).equals(current))
				return ("Für diesen Teilbereich darf dieser Wert nur von der "
						+ "Globalkoordination geändert werden.");
			else if (!current.mayUseKnownParts()) {
				ParticipantType	pt;

				pt = ParticipantType.KNOWN_SUPERTYPE;
				return ("Sie dürfen diesen Wert für diesen Teilbereich nicht "
						+ "ändern, da der übergeordnete Teilbereich den "
						+ "Befragtentyp \""
						+ pt.label + "\" nicht verwenden darf.");
			}
		}

        return (null);
    }

	/**
	 * Setzt das Flag am Teilbereich der Zeile.
	 *
	 * @param	v		Wahrheitswert für das Flag.
	 *
	 * @param   row		Zeile
	 *
	 */
    @Override
    public final void setRawValue(
    	final Object v,
    	final int row)
    {
		// Expects a Boolean; null throws on unboxing. The value is written straight to the area,
		// and formatCell only returns hint text without guarding this call.
		table.getArea(row).setMayUseKnownParts(((Boolean) v).booleanValue());
    }

	/**
	 * Liefert, ob der Teilbereich der Zeile bekannte Teilnehmer verwenden darf.
	 *
	 * @param	row Reihennummer
	 *
	 * @return	Wert des Flags
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        return (table.getArea(row).mayUseKnownParts());
    }

	/**
	 * Erzeugt Objekt.
	 *
	 * @param	table	Die Tabelle
	 *
	 * @param	unnötig	Unnötig.
	 */
	KnownPartsColumn(
		final AreaTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
