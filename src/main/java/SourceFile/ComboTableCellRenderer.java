/*
 * Draws each table cell as a one-item AutoSizeComboBox. The single combo is refilled with just the
 * cell's value on every call and takes its colours from the label the superclass prepared, so
 * selection highlighting follows the table.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class ComboTableCellRenderer extends DefaultTableCellRenderer {
    private AutoSizeComboBox editor = new AutoSizeComboBox();

    public ComboTableCellRenderer() {
        this.editor.setBorder(null);
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        final Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        this.editor.removeAllItems();
        this.editor.addItem(value);
        this.editor.setBackground(rendererComponent.getBackground());
        this.editor.setForeground(rendererComponent.getForeground());
        return this.editor;
    }
}
