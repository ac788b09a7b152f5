/*
 * Renders list cells: an answer range gets a new AnswerRangeCell carrying the selection and focus
 * flags, and any other value is shown as text in one shared label.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders answer range items for {@link AnswerRange}.
 */
final class ItemCellRenderer implements ListCellRenderer {

    /**
     * Reused for every cell that is not an answer range.
     */
    private JLabel label = new JLabel();

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Component result;
        if (value instanceof AnswerRange) {
            // A new cell is built on each call instead of being reused.
            AnswerRangeCell cell = new AnswerRangeCell((AnswerRange) value);
            cell.selected = isSelected;
            cell.focused = cellHasFocus;
            result = cell;
        }
        else {
            if (value != null) {
                label.setText(value.toString());
            }
            result = label;
        }
        return result;
    }

}
