package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Datenmodell für die Tabelle mit den Preisen.
*/
public final class PrizeTableModel
		extends AbstractFilteredTableModel
{
	/** Die Zeilen */
    private Vector			rows;

	/** Anzahl der Zeilen */
    private int					rowCount;

	/** Die Spalten */
    private TableColumn2[]	columns;

	/**
	 * Erzeugt Datenmodell und belegt es mit Daten.
	 *
	 * @param	rows	Preise, die angezeigt werden sollen.
	 */
    public PrizeTableModel(
    	final Vector rows)
    {
    	// Unlike the other models, this one calls the no-argument super constructor and does not
    	// call initializeModel.
    	super();
        setRows(rows);
    }

	/**
	 * Gibt den Datenmodellbezeichner zurück.
	 *
	 * @return	Bezeichner des Modells
	 */
    @Override
    public final String getModelName() {
        return ("de.talvano.zensus.gui.views.TableModelGewinne");
    }

	/**
	 * Liefert Anzahl der Zeilen
	 *
	 * @return	Anzahl der Zeilen
	 */
    @Override
    public final int getRowCount() {
    	return (rowCount);
	}

	/**
	 * Gibt den Preis zur Stelle zurück.
	 *
	 * @param	row  Zeile
	 *
	 * @return	Preis der Zeile
	 */
    final Prize getPrize(
    	final int row)
    {
        return ((Prize) rows.get(row));
    }

	/**
	 * Setzt die Preise fest, die angezeigt werden sollen. Die Liste wird
	 * kopiert.
	 *
	 * @param	rows	anzuzeigende Preise
	 */
    public final void setRows(
    	final Vector rows)
    {
    	// The Vector is copied, so later changes by the caller do not reach the table; the count
    	// is cached from the copy.
    	this.rows = new Vector();
        this.rows.addAll(rows);
        rowCount = this.rows.size();
    }

	/**
	 * Ersetzt einen Preis im Datenmodell und aktualisiert die Anzeige der Zeile.
	 *
	 * @param	row		Zeile
	 *
     * @param	reg		Neuer Preis.
     *
     */
	public final void updateRow(
		final int row,
		final Prize reg)
	{
		// Replaces an existing index only, so the row count stays the same; fireTableRowsUpdated
		// redraws just this row.
		rows.set(row, reg);
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Liefert die Spalten in diesem Modell. Sie werden beim ersten Aufruf
	 * erzeugt.
	 *
	 * @return	die Spalten
	 */
    @Override
    public final TableColumn2[] getColumnDefinitions()
    {
		if (columns == null) {
			// The five columns are created on the first call and reused afterwards.
			columns = new TableColumn2[] {
				new PrizeNameColumn(this, (byte) 0),
				new PrizeDescriptionColumn(this, (byte) 0),
				new PickupCodeColumn(this, (byte) 0),
				new ReservedUntilColumn(this, (byte) 0),
				new PickedUpColumn(this, (byte) 0)
			};
		}
		return (columns);
    }

	/**
	 * Liefert die Werte aller Zeilen dieses Models
	 *
	 * @return	die Preise
	 */
    @Override
    protected final List getRows() {
        return (rows);
    }

	/**
	 * Liefert den Preis einer Zeile
	 *
	 * @param	sr	Stelle in der Liste
	 *
	 * @return	Preis der Zeile
	 */
    @Override
    public final Object getRowValue(
    	final int sr)
    {
        return (getPrize(sr));
    }

}
