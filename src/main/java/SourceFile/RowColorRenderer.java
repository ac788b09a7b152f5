/*
 * Renderer for the main answer table: unselected cells are tinted by row through Language.getColor
 * and get a red border when isCellEditable2 reports them editable.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

final class RowColorRenderer extends DefaultTableCellRenderer {
    private static final LineBorder redBorder= new LineBorder(Color.RED,1);
    private AnswerI18nTableModel model;

    RowColorRenderer(AnswerI18nTableModel model) {
        this.model= model;
    }


    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean selected, boolean focused, int row, int column) {
        Component comp= AnswerTablesPanel.defaultRenderer.getTableCellRendererComponent(table, value, selected, focused, row, column);
        if (!selected && comp instanceof JComponent ) {
            // Rows cycle through the language colours: with languageCount 3, row 4 gets colour 1;
            // languageCount must not be zero, and view indices are used without conversion to the
            // model.
            comp.setBackground(Language.getColor(row% model.languageCount));
            JComponent jc= (JComponent) comp;
            Border b= jc.getBorder();
            if (model.isCellEditable2(row, column)) {
                b= redBorder;
            }
            jc.setBorder(b);
        }

        return comp;
    }


}
