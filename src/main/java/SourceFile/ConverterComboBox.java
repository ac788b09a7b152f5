package SourceFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The combo box of a table view that chooses the filter view; entries are shown by their label.
 */
final class ConverterComboBox extends AutoSizeComboBox {

    private final AbstractTableView page;

    ConverterComboBox(AbstractTableView page) {
        super();
        this.page = page;
        setRenderer(new LabelRenderer());
    }

    /** Adapts the width to the labels after entries were added. */
    void refreshItems() {
        String longest = "";
        for (int i = 0; i < getItemCount(); i++) {
            String label = labelOf(getItemAt(i));
            if (label.length() > longest.length()) {
                longest = label;
            }
        }
        updatePrototype(longest);
        revalidate();
        repaint();
    }

    /** The table view the filters belong to. */
    AbstractTableView getPage() {
        return page;
    }

    static String labelOf(Object value) {
        if (value instanceof EditableRowFilter) {
            String label = ((EditableRowFilter) value).getLabel();
            return label == null ? "" : label;
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static final class LabelRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            return super.getListCellRendererComponent(list, labelOf(value), index, isSelected, cellHasFocus);
        }
    }
}
