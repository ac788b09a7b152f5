/*
 * Renders entries of the result list: the DEFAULT_SETTING marker is drawn as a separator line, and
 * every other entry is drawn by the shared AutoSizeComboBox renderer. A ListItem2 is labelled with
 * its name and gets an icon when it equals the current evaluation's NORMAL setting.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * <p>
 * Custom cell renderer for the result list.
 * </p>
 */
public final class ResultCellRenderer extends DefaultListCellRenderer {

    /**
     * Separator.
     */
    private final JSeparator sep = new JSeparator();

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Identity comparison, so only the DEFAULT_SETTING instance itself becomes the separator.
        if (value == ListItem2.DEFAULT_SETTING) {
            return this.sep;
        }
        final Component label = AutoSizeComboBox.defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (label instanceof JLabel) {
            final JLabel tmp = (JLabel) label;
            // The shared renderer component is reused for every cell, so the icon is cleared first
            // to keep it from carrying over from a previously rendered entry.
            tmp.setIcon(null);
            if (value instanceof ListItem2) {
                final ListItem2 li = (ListItem2) value;
                tmp.setText(li.getName13());
                if (li.equals(AppContext.getEvaluation().getSetting(QuestionnaireKind2.NORMAL))) {
                    tmp.setIcon(Icons.evalDefaultIcon);
                }
            }
            return tmp;
        }
        // A component that is not a JLabel is returned unchanged, without a name or icon.
        return label;
    }

}
