package SourceFile;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Cell editor of a model column. The column may give each row its own editor, so the editor is
 * looked up for the row being edited (the table's default editor for the column class when the
 * column gives none). Text editors start with their whole text selected, so typing replaces the
 * old value.
 */
final class ColumnCellEditor implements TableCellEditor {

    private final TableColumn2 column;

    /** The editor of the row edited now (or last asked about). */
    private TableCellEditor current;

    ColumnCellEditor(TableColumn2 column) {
        this.column = column;
    }

    private TableCellEditor editorFor(JTable table, int row, int viewColumn) {
        TableCellEditor editor = row >= 0 ? column.getEditor(table.convertRowIndexToModel(row)) : null;
        if (editor == null) {
            editor = table.getDefaultEditor(table.getColumnClass(viewColumn));
        }
        current = editor;
        return editor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        Component c = editorFor(table, row, col).getTableCellEditorComponent(table, value, isSelected, row, col);
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).selectAll();
        }
        return c;
    }

    @Override
    public Object getCellEditorValue() {
        return current == null ? null : current.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // A mouse event tells the row and column; otherwise (keys, programmatic start) the editor
        // last used decides, and without one editing may start.
        if (anEvent instanceof MouseEvent && anEvent.getSource() instanceof JTable) {
            JTable table = (JTable) anEvent.getSource();
            MouseEvent e = (MouseEvent) anEvent;
            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());
            return col >= 0 && editorFor(table, row, col).isCellEditable(anEvent);
        }
        return current == null || current.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return current == null || current.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        return current == null || current.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        if (current != null) {
            current.cancelCellEditing();
        }
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        if (current != null) {
            current.addCellEditorListener(l);
        }
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        if (current != null) {
            current.removeCellEditorListener(l);
        }
    }
}
