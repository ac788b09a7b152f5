/*
 * Adds sorting and filtering to a JTable. It installs a TableRowSorter, swaps the header's mouse
 * handler for a HeaderMouseListener and wraps its renderer in a SortHeaderRenderer. Both helpers
 * read the sort keys from the table's row sorter: the listener changes them on clicks, the
 * renderer draws them as arrows. setModel must run before updateComparators, which reads the
 * model.
 */
package SourceFile;

import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

/**
 * Übernimmt die sortieren und Filterfunktion für ein BaseTableModel.
 * 
 */
public final class TableSortHandler {
	JTable table;
	/**
	 * Read only by HeaderMouseListener; when false, header clicks leave the sort keys alone.
	 */
	boolean sortable;
	private TableRowSorter sorter;
	public BaseTableModel model;
	/** Tracks whether the filter was edited since it was last set on the sorter. */
	public final FilterModel filterModel = new FilterModel();
	
	public TableSortHandler(JTable table, boolean sortable) {
		this.table=table;
		this.sortable=sortable;
		this.sorter=new TableRowSorter();
		table.setRowSorter(sorter);

		JTableHeader h=table.getTableHeader();
		// Standard-Mausbehandlung des Kopfes durch die sortierende ersetzen
		for (MouseListener ml : h.getMouseListeners()) {
			if (ml instanceof BasicTableHeaderUI.MouseInputHandler) {
				HeaderMouseListener hml=new HeaderMouseListener(this, (BasicTableHeaderUI.MouseInputHandler) ml);
				h.removeMouseListener(ml);
				h.addMouseListener(hml);
			}
		}
		h.setDefaultRenderer(new SortHeaderRenderer(this, h.getDefaultRenderer()));		
	}

	public final void setModel(BaseTableModel model) {
		// Keys are read before the model swap and set again after, so the sort order carries over;
		// each key's column must exist in the new model or setSortKeys throws.
		List sk=this.sorter.getSortKeys();		
		this.model=model;
		sorter.setModel(model);
		this.sorter.setSortKeys(sk);
		updateComparators();
	}

	public final void updateComparators() {
		for (int i=0;i<model.getColumnCount();i++) {
			Comparator c=model.getComparator(i);
			// A model comparator wins; String columns without one use natural ordering, and null
			// leaves the sorter's default.
			if (c==null && model.getColumnClass(i).equals(String.class)) {
				c=NaturalOrderComparator.INSTANCE;
			}
			
			sorter.setComparator(i, c);
		}
	}

	protected final Icon getSortIcon(int column, int iconSize) {
		SortKey key=findSortKey(column);
		if (key==null) {
			return null;
		}
		
		SortOrder order=key.getSortOrder();
		if (order==SortOrder.UNSORTED) {
			return null;
		}
		
		SortKey sk=findSortKey(column);
		// The key's list position is its priority, 0 for primary; e.g. keys [(3,ASC),(1,DESC)]
		// give column 1 a smaller descending arrow of priority 1.
		int keyIndex=(sk==null) ? -1 : table.getRowSorter().getSortKeys().indexOf(sk);
		return new SortArrowIcon(order==SortOrder.DESCENDING, 
				iconSize,
				keyIndex);
	}

	SortKey findSortKey(int column) {
		RowSorter<?> rs=table.getRowSorter();
		for (SortKey sk : rs.getSortKeys()) {
			if (sk.getColumn()==column) return sk;
		}
		return null;
	}

	public final void setFilter(EditableRowFilter erf) {
		if (erf==null) {
			sorter.setRowFilter(null);
		} else {
			sorter.setRowFilter(erf);
		}
		// FilterModel starts as modified, so it reports a change until the first call here.
		filterModel.modified = false;
	}

	/** Whether the input of the filter changed since it was last set. */
	public static final class FilterModel {
		boolean modified = true;

		/** Called when the input of a filter panel changed. */
		public void markModified() {
			modified = true;
		}

		public boolean isModified() {
			return modified;
		}
	}
}
