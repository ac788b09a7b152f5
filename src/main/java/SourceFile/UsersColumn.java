package SourceFile;

import java.util.Iterator;

/**
 * Benutzerspalte für die Tabelle mit der Übersicht über die Teilbereiche.
 */
final class UsersColumn
		extends TableColumn2
{
	/** Das Tabellenmodell */
    private AreaTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private UsersColumn(
		final AreaTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Liefert den Spaltentitel.
	 *
	 * @return	Spaltentitel
	 */
    @Override
    public final String getTitle() {
    	return (Messages.getDefaultMessage("areaview.users"));
    }

	/**
	 * Liefert den Typen der Spalte.
	 *
	 * @return	String.class
	 */
    @Override
    public final Class getType() {
        return (String.class);
    }

	/**
	 * Liefert die Namen der Benutzer des Teilbereichs, durch Komma getrennt.
	 *
	 * @param	row		Reihenummer
	 *
	 * @return	Benutzernamen
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
    	Subject	area;
    	StringBuffer	buff;
    	boolean			first;

    	area = table.getArea(row);
    	buff = new StringBuffer();
    	// The first flag puts ", " only between names. Example: users A and B give "A, B"; an area
    	// with no users gives an empty string.
    	first = true;
    	for (Iterator i = area.getAccessUsers().iterator(); i.hasNext(); ) {
			if (first)
				first = false;
			else
				buff.append(", ");
    		// Every element from getAccessUsers must be a User, or the cast fails.
    		buff.append(((User) i.next()).getName17());
    	}

    	return (buff.toString());
    }

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 *
	 * @param unnötig	unnötig
	 *
	 */
	UsersColumn(
		final AreaTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
