package SourceFile;

/**
 * Spalte mit Namen des übergeordneten Bereichs in der Bereichsverwaltung.
 */
final class ParentAreaColumn
		extends TableColumn2
{
	/** Das zugehörige Tabellenmodell */
    private AreaTableModel table;

    /**
     * Erzeugt die Spalte.
     *
     * @param xtable	zugehörige Tabelle
     */
    private ParentAreaColumn(
    	final AreaTableModel xtable)
    {
        super();

        table = xtable;
    }

	/**
	 * Spaltentitel.
	 *
	 * @return	Spaltentitel
	 */
    @Override
    public final String getTitle() {
    	return (Messages.getDefaultMessage("areaeditor.parent"));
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
	 * Liefert den Namen des übergeordneten Bereichs oder einen Hinweis, wenn
	 * es keinen gibt oder es der Wurzelbereich ist.
	 *
	 * @param  row  Zeilennummer
	 *
	 * @return Name oder Hinweis
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
        Subject parent;

		// A missing parent and the root as parent both show the noparent message. The assignment
		// inside the condition calls getParent only once.
		if (((parent = table.getArea(row).getParent()) == null)
				|| parent.equals(Subject.getRoot()))
			return (Messages.getDefaultMessage("areaeditor.noparent"));
		else
			return (parent.getName9());
    }

	/**
	 * Erzeugt die Instanz
	 *
     * @param  xtable  zugehörige Tabelle
     *
     * @param  unnötig  unnötig
     *
     */
    ParentAreaColumn(
    	final AreaTableModel xtable,
    	final byte unnötig)
    {
    	this(xtable);
    }

}
