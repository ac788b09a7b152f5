package SourceFile;

/**
 * Spalte für die Beschreibung in der Tabelle mit den Preisen.
 */
final class PrizeDescriptionColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private PrizeTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private PrizeDescriptionColumn(
		final PrizeTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Beschreibung
	 */
    @Override
    public final String getTitle() {
        return ("Beschreibung");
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
	 * Liefert den Spaltentyp.
	 *
	 * @return	String.class
	 */
    @Override
    public final Class getType() {
        return (String.class);
    }

	/**
	 * Liefert die gewünschte Standard-Zellenbreite.
	 *
	 * @return	60
	 */
    @Override
    public final int getDefaultWidth() {
        return (60);
    }

	/**
	 * Liefert die gewünschte max. Zellenbreite.
	 *
	 * @return	4000
	 */
    @Override
    public final int getMaxWidth() {
        return (4000);
    }

	/**
	 * Setzt die Beschreibung am Preis der Zeile. Ist der Text länger als
	 * 4000 Zeichen, wird er verworfen und die Zeile neu angezeigt.
	 *
	 * @param	value	neue Beschreibung
     *
     * @param   row		Zeile
	 *
	 */
    @Override
    public final void setRawValue(
    	final Object value,
    	final int row)
    {
    	Prize	reg;
    	String		newValue;

        // The cast assumes a String; a null value fails at the length check below.
        newValue = (String) value;
        reg = table.getPrize(row);
    	// Text longer than 4000 characters is dropped, and exactly 4000 is kept, matching the
    	// maximum width. updateRow puts the same prize back and redraws the row, so the cell shows
    	// the old description again.
    	if (newValue.length() > 4000) {
    		table.updateRow(row, reg);
    		return;
    	}
    	// Only reached for text of at most 4000 characters.
    	reg.setDescription(newValue);
    }

	/**
	 * Liefert den Inhalt einer Zelle.
	 *
	 * @param	row Reihennummer
	 *
	 * @return	Beschreibung des Preises
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        return (table.getPrize(row).getDescription());
    }

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 *
	 * @param unnötig	unnötig
	 *
	 */
	PrizeDescriptionColumn(
		final PrizeTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
