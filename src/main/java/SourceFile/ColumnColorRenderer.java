/*
 * Renderer for the secondary answer table: unselected cells take a background chosen by model
 * column index and a red border when the model reports them editable via isCellEditable2; selected
 * cells keep the default look.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

final class ColumnColorRenderer extends DefaultTableCellRenderer {
    private static final LineBorder redBorder= new LineBorder(Color.RED,1);
    private AnswerI18nTableModel model;

    ColumnColorRenderer(AnswerI18nTableModel model) {
        this.model= model;
    }


    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean selected, boolean focused, int row, int column) {
        Component comp= AnswerTablesPanel.defaultRenderer.getTableCellRendererComponent(table, value, selected, focused, row, column);
        if (!selected && comp instanceof JComponent ) {
            // Both indices are converted to model indices, so sorting or moving columns keeps each
            // colour and border tied to the data column.
            int cIndex= table.convertColumnIndexToModel(column);
            comp.setBackground(AnswerI18nTableModel.colorFor(cIndex));
            JComponent jc= (JComponent) comp;
            Border b= jc.getBorder();
            if (model.isCellEditable2(table.convertRowIndexToModel(row), cIndex)) {
                b= redBorder;
            }
            jc.setBorder(b);
        }

        return comp;
    }
}
