/*
 * Takes over header mouse handling so that left clicks change the sort keys of the
 * TableSortHandler's table. Every other mouse event goes to the wrapped Swing header handler, so
 * resizing and column dragging keep working. A plain click makes the clicked column the only key.
 * With Ctrl held, the other keys stay and the clicked column's key is cycled in place or appended
 * last.
 */
package SourceFile;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * Löst das Sortieren der Tabelle aus, wenn auf Kopf geklickt wird.
 * 
 */
final class HeaderMouseListener implements MouseListener, MouseMotionListener {
	private BasicTableHeaderUI.MouseInputHandler delegate;
	private TableSortHandler handler;

	public HeaderMouseListener(TableSortHandler tsh, BasicTableHeaderUI.MouseInputHandler delegate) {
		this.handler=tsh;
		this.delegate=delegate;
	}
	
	public final void mouseClicked(MouseEvent e) {
		if (!handler.sortable) return;
		if (e.getButton()!=MouseEvent.BUTTON1) return;
		
		int viewCol=handler.table.columnAtPoint(e.getPoint());
		int modelCol=handler.table.convertColumnIndexToModel(viewCol); 
		if (modelCol==-1) {
			return;
		}
		
		SortKey key=handler.findSortKey(modelCol);
		SortOrder ord=null;
		if (key!=null) {
			ord=key.getSortOrder();
		}
		
		// The column's order was read before clearing, so repeated plain clicks still continue its
		// cycle.
		if (!e.isControlDown()) {
			handler.table.getRowSorter().setSortKeys(null);
		}

		// With Shift the cycle is none, descending, ascending, none; without Shift it is none,
		// ascending, descending, none; null drops the column from the keys.
		if (e.isShiftDown()) {
			if (ord==SortOrder.UNSORTED||ord==null) {
				ord=SortOrder.DESCENDING;
			} else if (ord==SortOrder.DESCENDING) {
				ord=SortOrder.ASCENDING;
			} else {
				ord=null;
			}
		} else {
			if (ord==SortOrder.UNSORTED||ord==null) {
				ord=SortOrder.ASCENDING;
			} else if (ord==SortOrder.ASCENDING) {
				ord=SortOrder.DESCENDING;
			} else {
				ord=null;
			}
		}

		RowSorter sorter = handler.table.getRowSorter();
		
		List oldKeys=sorter.getSortKeys();
		
		List newKeys=new ArrayList();
		boolean found=false;
		// Keeps the other keys and their priority, e.g. Ctrl-click on column 2 with
		// [(0,ASC),(2,ASC)] gives [(0,ASC),(2,DESC)], and the next such click gives [(0,ASC)].
		for (Iterator iter = oldKeys.iterator(); iter.hasNext();) {
			SortKey old = (SortKey) iter.next();
			if (old.getColumn()!=modelCol) {
				newKeys.add(old);
				continue;
			}
			if (ord!=null) {
				found=true;
				newKeys.add(new SortKey(modelCol, ord));
			}
		}
		if (ord!=null && !found) {
			newKeys.add(new SortKey(modelCol, ord));
		}
		sorter.setSortKeys(newKeys);
	}

	public final void mouseEntered(MouseEvent e) {
		delegate.mouseEntered(e);
	}

	public final void mouseExited(MouseEvent e) {
		delegate.mouseExited(e);
	}

	public final void mousePressed(MouseEvent e) {
		delegate.mousePressed(e);
	}

	public final void mouseReleased(MouseEvent e) {
		delegate.mouseReleased(e);
	}

	public final void mouseDragged(MouseEvent e) {
		delegate.mouseDragged(e);
	}

	public final void mouseMoved(MouseEvent e) {
		delegate.mouseMoved(e);
	}
}
