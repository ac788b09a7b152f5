/*
 * Lets a tri-state table cell be edited through the check box that the row's own renderer already
 * shows. getTableCellEditorComponent must run first, because it records that check box in
 * currentEditor. shouldSelectCell and getCellEditorValue then read that field. A mouse click
 * advances the box's state, and the table reads the new state back as the edited value.
 * stopCellEditing and cancelCellEditing tell the registered listeners that editing has ended.
 */
package SourceFile;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Editor that edits a cell through the check box of that row's renderer.
 * 
 */
final class AnswerCellEditor implements TableCellEditor {

    private AnswerTableModel3 model;
    
    private ChangeEvent changeEvent;

    /** The cell editor listeners; AbstractTableModel keeps its own list protected. */
    private final javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();

    /*
     * the check box of the row last edited.
     */
	private TriStateCheckBox currentEditor;

    AnswerCellEditor(AnswerTableModel3 model) {
        this.model = model;
    }
	
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Looks up the renderer that CorrectColumn.getRenderer cached for this row, so editing and
		// rendering share a single check box per row.
		currentEditor = ((AnswerCellRenderer) model.renderers.get(row)).indicatorView;
        // Passes hasFocus as true, so the edited cell is drawn with the same panel as a rendered
        // cell, styled as focused.
        return ((AnswerCellRenderer) model.renderers.get(row)).getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}
	
	@Override
	public final Object getCellEditorValue() {
		// The check box model's current state is the value handed back to the table when editing
		// stops.
		return ((TriStateButtonModel) currentEditor.getModel()).state;
	}
	
	@Override
	public final boolean isCellEditable(EventObject anEvent) {
		return true;
	}
	
	@Override
	public final boolean shouldSelectCell(EventObject anEvent) {
		// Only mouse events advance the state, so each click cycles the tri-state value once;
		// other ways of starting an edit leave it unchanged.
		if (anEvent instanceof MouseEvent) {
			((TriStateButtonModel) currentEditor.getModel()).advance();
		}
		return true;
	}
	
	@Override
	public final boolean stopCellEditing() {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores flat (class, listener) pairs, so the loop steps by two from the
        // end and calls the most recently added listener first. The event is created once and
        // reused, since its only source is this editor.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
            }
        }
        // Editing is always allowed to stop; there is no value to validate.
        return true;
	}
	
	@Override
	public final void cancelCellEditing() {
		Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
            }
        }
	}
	
	@Override
	public final void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}
	
	@Override
	public final void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}
}
