package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EntityTableModelBase extends ItemTableModelBase {

	protected ArrayList rows = new ArrayList(100);
	/**
	 * Cached by setRows2. Rows changed directly in rows don't show until setRows2 runs again.
	 */
	private int			rowCount;
	private TableColumn2[] columns;

	protected boolean	filtered;

	protected EntityTableModelBase() {
	}

	protected EntityTableModelBase(boolean supportUndo) {
		super(supportUndo);
	}

	@Override
	protected final List getChildren() {
		return rows;
	}

	/**
	 * Erzeuge Spalten
	 */
	protected ArrayList createColumns() {
		return buildColumns();
	}

	/**
	 * Other name under which models create their columns; a model overrides one of the two.
	 */
	public ArrayList buildColumns() {
		throw new IllegalStateException("the table model defines no columns");
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Manuelles Laden
	 *
	 * @param rows
	 *            Objekte
	 */
	public final void setRows2(Collection rows) {
		this.rows.clear();
		// The list is refilled, not replaced, so it holds the given elements but not the given
		// collection.
		this.rows.addAll(rows);
		rowCount = this.rows.size();
	}

	/**
	 * Get Entity
	 * 
	 * @param row
	 *            Reihe
	 * @return Entity
	 */
	public final Reloadable getRow(int row) {
		return (Reloadable) rows.get(row);
	}

	/**
	 * Entiät auslesen
	 * 
	 * @param row
	 *            Reihe
	 * @return Entiät
	 */
	protected abstract Course2 getEntity(int row);

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			ArrayList local = createColumns();
			// Built only once. The order of createColumns is the column order.
			columns = (TableColumn2[]) local.toArray(new TableColumn2[0]);
		}
		return columns;
	}

	/**
	 * Spalten hinzufügen
	 * 
	 * @param list
	 *            Liste
	 * @param persons
	 *            ob Personen dabei sind
	 */
	protected final void addColumns(ArrayList list, boolean persons) {
		// Free-name columns are numbered from 1 inclusive: a count of 3 adds columns 1, 2 and 3.
		// Lecturer-name columns are added only when persons is true.
		for (int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++)
			list.add(new ConfigurableStringColumn(this, i));
		if (persons) {
			for (int i = 1; i <= Initializer.countPersonFreeNames(); i++) {
				list.add(new LecturerNamesColumn(this, i));
			}
		}
	}

	@Override
	public final Object getRowValue(int row) {
		return getRow(row);
	}

	@Override
	public final void commitValue(Object change) {
		Reloadable obj = (Reloadable) change;
		// Only Loadable rows are checked. Other types and null are ignored.
		if (obj != null && obj instanceof Loadable) {
			((Loadable) obj).writeChanges();
		}
	}
}
