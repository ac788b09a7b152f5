/*
 * Renders grading-schema list entries. Both divider constants become the single JSeparator held in
 * a field. A GradingSchema becomes this renderer's own label, showing the schema name with a star
 * icon when starred. Other values keep the default label.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;

public final class SeparatorListCellRenderer extends DefaultListCellRenderer {
    private final JSeparator separator = new JSeparator();

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != GradingSchema.DIVIDER && value != GradingSchema.DIVIDER_BOLD) {
            // The cast holds because DefaultListCellRenderer returns itself, which is a JLabel.
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (!(value instanceof GradingSchema)) {
                return label;
            } else {
                GradingSchema schema = (GradingSchema)value;
                label.setText(schema.name);
                if (schema.starred) {
                    label.setIcon(Theme.STAR_ICON);
                } else {
                    // A non-starred schema is shown without any icon.
                    label.setIcon(null);
                }

                return label;
            }
        } else {
            return this.separator;
        }
    }
}
