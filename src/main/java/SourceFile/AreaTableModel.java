package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Tabellenmodell für die Übersicht über Teilbereiche.
*/
public final class AreaTableModel
		extends AbstractFilteredTableModel
{
	/** Angezeigte Teilbereiche */
    private Vector	rows;

	/** Anzahl Zeilen */
    private int		rowCount;

	/** Spalten */
    private TableColumn2[]	columns;

	/** Soll die Notizspalte angezeigt werden? */
	private boolean	extended;

	/**
	 * Erzeugt das Tabellenmodell.
	 *
	 * @param rows		Teilbereiche, die angezeigt werden sollen
	 *
	 * @param extended	Soll die Notizspalte angezeigt werden?
	 *
	 */
    public AreaTableModel(
    	final Vector rows,
    	final boolean extended)
    {
        // The extended flag is set before initializeModel runs. setRows comes last and needs a
        // non-null Vector, because it reads its size.
        super(false);

        this.extended = extended;
        initializeModel();
        setRows(rows);
    }

	/**
	 * Gibt den Datenmodellbezeichner zurück.
	 *
	 * @return	Bezeichner des Modells
	 */
    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelFaecher";
    }

	/**
	 * Belegt das Tabellenmodell mit Daten.
	 *
	 * @param rows	anzuzeigende Teilbereiche
	 */
    public final void setRows(
    	final Vector rows)
    {
        this.rows = rows;
        // The Vector is kept, not copied, and its size is cached; elements added or removed later
        // are not counted until setRows is called again.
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
		// Columns are built once, so the feature flag, the distribution check and the extended
		// flag are read only here. The isQuestorProDistribution check means exactly one of the
		// place column and the known-parts column is present.
		if (columns == null) {
			List	cols;

			cols = new ArrayList(5);
			cols.add(new AreaNameColumn(this, (byte) 0));
			if (Initializer.isFeatureEnabled(Feature.TWO_LEVEL_AREAS))
				cols.add(new ParentAreaColumn(this, (byte) 0));
			cols.add(new UsersColumn(this, (byte) 0));
			if (!Initializer.isQuestorProDistribution())
				cols.add(new PlaceColumn(this, (byte) 0));
			if (extended)
				cols.add(new AreaNoteColumn(this, (byte) 0));
			if (Initializer.isQuestorProDistribution())
				cols.add(new KnownPartsColumn(this, (byte) 0));

			columns = (TableColumn2[]) cols.toArray(
					new TableColumn2[cols.size()]);
		}
		return (columns);
    }

	/**
	 * Liefert den Teilbereich der in einer Zeile angezeigt wird.
	 *
	 * @param	row		Zeilennummer
	 *
	 * @return	Teilbereich der Zeile
	 */
    final Subject getArea(
    	final int row)
    {
        // Throws if row is outside the Vector; every element must be a Subject for the cast.
        return ((Subject) rows.get(row));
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
	 * @return	die angezeigten Teilbereiche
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
	 * @return	Teilbereich der Zeile
	 */
    @Override
    public final Object getRowValue(
    	final int row)
    {
        return (getArea(row));
    }

    /**
     * Builds the visible columns from the column definitions and the saved settings; called once
     * the fields the definitions depend on are set.
     */
    private void initializeModel()
    {
        applyColumnSettings();
    }
}
