package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Anzahl der Benutzungen eines Fragebogens durch generische Fragebögen.
*/
final class GenericUsageColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionCatalogTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private GenericUsageColumn(
		final QuestionCatalogTableModel table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Spaltentitel
	 */
    @Override
    public final String getTitle() {
        return ("Anzahl Benutzungen durch generische Fragebögen");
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
	 * Liefert den anzuzeigenden Wert.
	 *
	 * @param	row		Zeile
	 *
	 * @return	Anzahl der Benutzungen oder ein Hinweis, wenn der Fragebogen
	 * 			nicht veröffentlicht ist
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
    	Course2 c;
    	Iterator	it;
    	List		courses;
    	QuestionCatalog2	catalog;

		catalog = table.getCatalog(row);
		// Unpublished catalogs show a text instead of a count, which is why the column type is
		// String.
		if ( catalog.isPublished()) {
			int	cnt;

			cnt = 0;

			// All courses are scanned on every cell read. A course counts once if its catalogs
			// contain this one. Example: 3 courses, 2 of them listing the catalog, give "2".
			for (it = (courses = Course2.getAll()).iterator();
					it.hasNext(); ) {
				c = (Course2) it.next();

				if (c.getAllQuestionCatalogs().contains(catalog))
					cnt++;
			}
	        return (String.valueOf(cnt));
		} else {
			return ("noch nicht nutzbar");
		}
	}

	/**
	 * Erzeugt Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 *
	 * @param	unnötig	unnötig
	 */
	GenericUsageColumn(
		final QuestionCatalogTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
