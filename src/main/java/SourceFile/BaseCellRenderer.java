package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Base class for table cell renders for faster coding. Builds text and aligns numbers to the right.
 * Allows to render the cell with a special color
 */
public class BaseCellRenderer extends DefaultTableCellRenderer {

    /**
     * Set this field to a non-null value to be used as a one-shot and only tooltip.
     */
    public String oneShotTooltip;
    private Font font;
    private Color background;
    private Color foreground;
    private TextDescriber describer;
    private boolean tooltipWhenTruncated;
    private Condition condition;
    private TableCellRenderer delegate;


    /**
     * Uses default colours and font; the cell text comes from renderHint.
     */
    public BaseCellRenderer(boolean tooltipWhenTruncated, TextDescriber renderHint) {
        this(null, null, null, tooltipWhenTruncated, renderHint);
    }


    /**
     * Creates a conditional cell renderer. The delegate renderer is used when the condition evaluates <code>true</code>
     *
     * @param condition the condition to check
     * @param delegate the renderer to use when the condition is true
     */
    public BaseCellRenderer(Condition condition, TableCellRenderer delegate) {
        // Without delegation, cells render with default colours, no font and no truncation
        // tooltip, because the other fields stay unset.
        this.condition = condition;
        this.delegate = delegate;
    }

    public BaseCellRenderer(boolean tooltipWhenTruncated) {
        this(null, null, null, tooltipWhenTruncated);
    }

    public BaseCellRenderer(Color foreground, Font font, boolean tooltipWhenTruncated) {
        this(foreground, null, font, tooltipWhenTruncated);
    }

    /**
     * Create a renderer for a cell with automatic tooltip. Standard colors will be used except if a
     * special color is given or the item is selected.
     *
     * @param foreground The foreground color
     * @param background The background color
     * @param font the font to use, or null for the default font
     * @param tooltipWhenTruncated whether to display a tooltip when the cell is not entirely visible
     */
    public BaseCellRenderer(Color foreground, Color background, Font font, boolean tooltipWhenTruncated) {
        this(foreground, background, font, tooltipWhenTruncated, null);
    }

    private BaseCellRenderer(Color foreground, Color background, Font font, boolean tooltipWhenTruncated, TextDescriber describer) {
        this.foreground = foreground;
        this.background = background;
        this.font = font;
        this.tooltipWhenTruncated = tooltipWhenTruncated;
        this.describer = describer;
    }

    /**
     * This builds a string representation of the cell or calls the delegate.
     *
     * @param table the table
     * @param value the object to display
     * @param isSelected whether the cell is selected
     * @param hasFocus the focus of the selection
     * @param row the y-position
     * @param column the x-position
     * @return the component to display, usually <code>this<code>
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // decide on whether to delegate
        if (condition != null && delegate != null && condition.evaluate()) {
            // Delegation needs both condition and delegate; the condition gets no cell data, so it
            // switches whole rendering calls, not single values.
            return delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        // not delegated, no condition
        String text;
        int alignment = LEFT;
        // A describer formats every value, numbers included, and the alignment then stays left.
        if (describer != null) {
            text = describer.describe(value);
        } else {
            if (value == null) {
                text = null;
            } else if (value instanceof Number) {
                double v = ((Number) value).doubleValue();
                // NaN and infinite values show as an en dash; numbers are right-aligned either
                // way.
                if (!Double.isNaN(v) && !Double.isInfinite(v)) {
                    text = Stuff.formatNumber(v);
                } else {
                    text = "\u2013";
                }
                alignment = RIGHT;
            } else if (value instanceof Date) {
                text = Stuff.formatDate((Date) value);
            } else {
                text = String.valueOf(value);
            }

        }

        // use the super table to get the cell
        Component c = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);

        // apply the font
        if (font != null) {
            c.setFont(font);
        }
        // Selection colours take precedence over the configured colours.
        if (isSelected) {
            c.setForeground(table.getSelectionForeground());
            c.setBackground(table.getSelectionBackground());
        } else {
            c.setForeground(foreground != null ? foreground : table.getForeground());
            c.setBackground(background != null ? background : table.getBackground());
        }
        // Set on every call because DefaultTableCellRenderer returns this one component for every
        // cell.
        setHorizontalAlignment(alignment);

        // (maybe) update tooltip and return the component
        String tooltip = null;
        // use a one-shot tooltip if available
        if (oneShotTooltip != null) {
            tooltip = oneShotTooltip;
            // Cleared after use, so it applies only to the next rendered cell, whichever cell that
            // is.
            oneShotTooltip = null;
        } else if (tooltipWhenTruncated && c instanceof JComponent && text != null) {
            // otherwise display tooltips - tooltip means here:
            // set the tooltip text if the actual text does not fit into the
            // given column space
            TableColumnModel columnModel = table.getColumnModel();
            if (columnModel != null) {
                TableColumn col = columnModel.getColumn(column);
                // A null column counts as too narrow. Example: text needing 140 px in a 100 px
                // column gets the full text as tooltip.
                boolean tooLarge = col == null || c.getPreferredSize().width > col.getWidth();
                if (tooLarge) {
                    tooltip = text;
                }
            }
        }
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            // Set every time, also to null, so a tooltip from an earlier cell does not stay on the
            // shared component.
            jc.setToolTipText(tooltip);
        }
        return c;
    }

}
