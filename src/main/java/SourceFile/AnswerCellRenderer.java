package SourceFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Renderer showing a tri-state value as a centered check box; other values are
 * shown by a default renderer.
 * 
 */
public final class AnswerCellRenderer implements TableCellRenderer {

    private AnswerTableModel3 model;

    /**
     * The check box showing the tri-state value.
     */
    TriStateCheckBox indicatorView;

    private final DefaultTableCellRenderer defaultRenderer;

    /**
     * Panel holding the check box, taking the colors of the default renderer.
     */
    private ScrollableMigPanel panel;

    public AnswerCellRenderer(AnswerTableModel3 model) {
        this.model = model;
        defaultRenderer = new DefaultTableCellRenderer();
		// No insets. On macOS the height is fixed at 18 through MigLayout's "!" suffix.
		LC lc = new LC().insetsAll("0").fill();
		if (AppPaths.isMac()) {
            lc = lc.height("18!");
        }
        panel = new ScrollableMigPanel(lc);
        panel.setOpaque(true);
        indicatorView = new TriStateCheckBox();
        indicatorView.setOpaque(false);
        panel.add(indicatorView, new CC().pad(-7, 0, 0, 0).alignX("center"));
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // The default renderer always runs first so the panel can copy its selection colors, font
        // and border.
        Component cmp = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Values other than TriState are shown as the default renderer draws them.
		if (value instanceof TriState) {
			indicatorView.setTriState(((TriState) value));
			panel.setForeground(cmp.getForeground());
			panel.setBackground(cmp.getBackground());
			indicatorView.setFont(cmp.getFont());
			if (cmp instanceof JComponent) {
				panel.setBorder(((JComponent) cmp).getBorder());
			}
			return panel;
        } else {
        	return cmp;
        }
    }

	public final void setIndicatorState(boolean editable) {
		// The editable flag goes to setChecked of the check box. Every call fires a full table
		// data change, so updating all renderers repaints the table once per renderer.
		indicatorView.setChecked(editable);
        /*
		 * repaint all cells
		 */
		model.fireTableDataChanged();
	}

}
