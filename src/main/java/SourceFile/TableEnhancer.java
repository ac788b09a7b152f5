/*
 * Clipboard support for a JTable: the constructor binds Ctrl+C, and optionally Ctrl+V, to this
 * listener, and actionPerformed picks copy or paste by the action command. Copy reads the selected
 * view cells into tab-separated text. Paste splits the clipboard text the same way and writes it
 * cell by cell.
 */
package SourceFile;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Adds spreadsheet-like clipboard support to a table: Ctrl+C copies the selected cells as lines of
 * tab-separated values; with pasting enabled, Ctrl+V writes such text into the table, starting at
 * the first selected cell. Cells that are not editable are skipped.
 */
final class TableEnhancer implements ActionListener {

    private static final Logger log = Logger.getLogger(TableEnhancer.class);

    private static final String COPY = "Copy";

    private static final String PASTE = "Paste";

    private final JTable table;

    TableEnhancer(JTable table, boolean pasteEnabled) {
        this.table = table;
        // This is the platform's menu shortcut modifier, which is Command on macOS and Ctrl
        // elsewhere.
        int menuKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        // With WHEN_FOCUSED, the keys work only while the table itself has focus.
        table.registerKeyboardAction(this, COPY, KeyStroke.getKeyStroke(KeyEvent.VK_C, menuKey),
                JComponent.WHEN_FOCUSED);
        if (pasteEnabled) {
            table.registerKeyboardAction(this, PASTE, KeyStroke.getKeyStroke(KeyEvent.VK_V, menuKey),
                    JComponent.WHEN_FOCUSED);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (COPY.equals(e.getActionCommand())) {
            copy();
        } else if (PASTE.equals(e.getActionCommand())) {
            paste();
        }
    }

    private void copy() {
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
        if (rows.length == 0 || cols.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Every selected row is crossed with every selected column, so a selection with gaps is
        // copied as one dense block.
        for (int r : rows) {
            for (int c = 0; c < cols.length; c++) {
                Object value = table.getValueAt(r, cols[c]);
                if (value != null) {
                    // Tabs and line breaks inside a value become spaces so they cannot split a
                    // cell or a line; for example, "a\tb" is copied as "a b". A null value becomes
                    // an empty cell.
                    sb.append(String.valueOf(value).replace('\t', ' ').replace('\n', ' '));
                }
                if (c < cols.length - 1) {
                    sb.append('\t');
                }
            }
            sb.append('\n');
        }
        StringSelection selection = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    private void paste() {
        // The paste starts at the lowest selected row and column, and nothing happens without a
        // selection.
        int startRow = table.getSelectedRow();
        int startCol = table.getSelectedColumn();
        if (startRow < 0 || startCol < 0) {
            return;
        }
        String text;
        try {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                return;
            }
            text = (String) clipboard.getData(DataFlavor.stringFlavor);
        } catch (Exception ex) {
            log.warn("clipboard could not be read", ex);
            return;
        }
        // Editing is stopped first so that an open editor does not later commit its own value over
        // a pasted cell.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // The split accepts both CRLF and LF line ends and drops trailing empty strings, so the
        // final newline that copy adds does not make an empty row.
        String[] lines = text.split("\r?\n");
        // Lines that would fall past the last row are dropped; for example, 5 lines pasted at row
        // 8 of a 10-row table fill only rows 8 and 9.
        for (int i = 0; i < lines.length && startRow + i < table.getRowCount(); i++) {
            // The limit of -1 keeps trailing empty fields, so "x\t" gives two cells and the second
            // one is written as an empty string.
            String[] cells = lines[i].split("\t", -1);
            for (int j = 0; j < cells.length && startCol + j < table.getColumnCount(); j++) {
                int row = startRow + i;
                int col = startCol + j;
                if (table.isCellEditable(row, col)) {
                    // The raw String is passed to setValueAt, and any conversion is left to the
                    // table and its model.
                    table.setValueAt(cells[j], row, col);
                }
            }
        }
    }
}
