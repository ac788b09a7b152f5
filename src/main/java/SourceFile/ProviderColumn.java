package SourceFile;

/**
 * Spalte, die anzeigt, wer den Fragebogen bereitstellt.
*/
final class ProviderColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionCatalogTableModel table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private ProviderColumn(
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
        return ("Bereitgestellt durch");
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
	 * Liefert den Wert der Spalte.
	 *
	 * @param	row		Reihennummer
	 *
	 * @return	Bereitsteller des Fragebogens
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
		QuestionCatalog2	catalog;

		catalog = table.getCatalog(row);
		// The order of checks matters: a catalog of the current evaluation gets this label even if
		// its subject is the root.
		if (catalog.getEvaluation().equals(AppContext.getCurrentEvaluation()))
			return ("Diese Evaluation (nicht veröffentlicht)");
		if (catalog.getEvaluation().getSubject().equals(Subject.getRoot()))
			return ("Koordination (veröffentlicht)");
        // Otherwise the name of the subject that owns the catalog's evaluation is shown.
        return (catalog.getEvaluation().getSubject().getName9());
    }

	/**
	 * Erzeugt Spalte.
	 *
	 * @param	table	zugehörige Tabelle
	 *
	 * @param	unnötig	unnötig
	 */
	ProviderColumn(
		final QuestionCatalogTableModel table,
		final byte unnötig)
	{
		this(table);
	}

}
