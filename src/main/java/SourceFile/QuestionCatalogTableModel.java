package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.List;

/**
 * Tabellenmodell für Fragebögen.
 * Die Spalten hängen vom übergebenen {@link CatalogType} ab.
*/
public final class QuestionCatalogTableModel
		extends AbstractFilteredTableModel
{
	/** Angezeigte Fragebögen */
    private List			rows;

	/** Anzahl Fragebögen */
    private int					rowCount;

	/** Spalten dazu */
	private TableColumn2[]		columns;

	/** Die aktuelle Spaltenkonfiguration */
    private CatalogType		catalogType;

	/** Übergebener Modus */
    private RuleMode mode;

	/**
	 * Erzeugt ein Tabellenmodell für Fragebögen.
	 *
	 * @param  catalogType  gibt an, welche Spaltenkonfiguration benutzt werden soll
	 *
     * @param  mode  Modus
     *
     */
    public QuestionCatalogTableModel(
    	final CatalogType catalogType,
    	final RuleMode mode)
    {
        super(false);

        this.catalogType = catalogType;
        this.mode = mode;
        // rows stays null until setRows is called, so setRows must run before getRows or
        // getCatalog is used; getRowCount reports 0 until then.
        applyColumnSettings();
    }

	/**
	 * Gibt den Datenmodellbezeichner zurück.
	 *
	 * @return	Bezeichner des Modells
	 */
    @Override
    public final String getModelName() {
        return ("de.talvano.zensus.gui.views.TableModelFragenKatalog");
    }

	/**
	 * Belegt das Tabellenmodell mit Daten.
	 *
	 * @param rows	anzuzeigende Fragebögen
	 */
    public final void setRows(
    	final List rows)
    {
        this.rows = rows;
        // The List is kept, not copied, and its size is cached; later changes to it need another
        // setRows call.
        rowCount = rows.size();
    }

	/**
	 * Liefert die Spalten. Sie werden beim ersten Aufruf erzeugt.
	 *
	 * @return	die Spalten
	 */
    @Override
    public final TableColumn2[] getColumnDefinitions()
    {
		if (columns == null) {
			// The columns depend only on catalogType and are cached after the first call; a null
			// catalogType throws NullPointerException in the switch.
			switch (catalogType) {
				case STANDARD:
					// Every layout contains the name column followed by the element count column;
					// the layouts differ only in the columns around them.
					columns = new TableColumn2[] {
							new ProviderColumn(this, (byte) 0),
							new CatalogNameColumn(this, (byte) 0),
							new ElementCountColumn(this, (byte) 0),
							new VaTypeUsageColumn(this, (byte) 0),
							new EventUsageColumn(this, (byte) 0)
					};
					break;
				case GENERIC:
					// When isUnizensusDistribution returns true, GENERIC shows the provider
					// instead of the generic usage count.
					if (Initializer.isUnizensusDistribution()) {
						columns = new TableColumn2[] {
								new ProviderColumn(this, (byte) 0),
								new CatalogNameColumn(this, (byte) 0),
								new ElementCountColumn(this, (byte) 0)
						};
					} else {
						columns = new TableColumn2[] {
								new GenericUsageColumn(this, (byte) 0),
								new CatalogNameColumn(this, (byte) 0),
								new ElementCountColumn(this, (byte) 0)
						};
					}
					break;
				case PUBLISHED:
					columns = new TableColumn2[] {
							new StatusColumn2(this, (byte) 0),
							new CatalogNameColumn(this, (byte) 0),
							new ElementCountColumn(this, (byte) 0)
					};
					break;
				case NAMEZAHL:
					columns = new TableColumn2[] {
							new CatalogNameColumn(this, (byte) 0),
							new ElementCountColumn(this, (byte) 0)
					};
					break;
			}
		}
		return (columns);
    }

	/**
	 * Liefert den Fragebogen der in einer Zeile angezeigt wird
	 *
	 * @param	row		Zeilennummer
	 *
	 * @return	Fragebogen der Zeile
	 */
    final QuestionCatalog2 getCatalog(
    	final int row)
    {
        return ((QuestionCatalog2) rows.get(row));
    }

	/**
	 * Liefert die Anzahl der Zeilen.
	 *
	 * @return	Anzahl der Zeilen
	 */
    @Override
    public final int getRowCount() {
        return (rowCount);
    }

	/**
	 * Liefert die Rohdaten der Tabelle als Liste.
	 *
	 * @return	die angezeigten Fragebögen
	 */
    @Override
    protected final List getRows() {
        return (rows);
    }

	/**
	 * Liefert die Zeile einer Nummer.
	 *
	 * @param	row Zeilennummer
	 *
	 * @return	Fragebogen der Zeile
	 */
    @Override
    public final Object getRowValue(
    	final int row)
    {
        return (getCatalog(row));
    }

}
