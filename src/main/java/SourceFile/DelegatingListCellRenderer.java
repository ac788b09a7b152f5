/*
 * Renders list entries for grading schemas. Both divider constants become the single JSeparator
 * held in a field. A GradingSchema becomes the label from AutoSizeComboBox's default renderer,
 * showing the schema name with a star icon when starred. Any other value gets that label
 * unchanged.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;

public final class DelegatingListCellRenderer extends DefaultListCellRenderer {
    private final JSeparator separator = new JSeparator();

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != GradingSchema.DIVIDER && value != GradingSchema.DIVIDER_BOLD) {
            // The cast assumes the shared default renderer returns a JLabel.
            JLabel label = (JLabel)AutoSizeComboBox.defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (!(value instanceof GradingSchema)) {
                return label;
            } else {
                GradingSchema schema = (GradingSchema)value;
                label.setText(schema.name);
                if (schema.starred) {
                    label.setIcon(Theme.STAR_ICON);
                } else {
                    // A non-starred schema shows no icon, whatever the delegate set.
                    label.setIcon(null);
                }

                return label;
            }
        } else {
            return this.separator;
        }
    }
}
