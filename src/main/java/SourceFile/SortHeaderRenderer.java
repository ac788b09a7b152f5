/*
 * Wraps the header's default renderer, copying the look of the label it returns onto a new label
 * that also carries the column's sort arrow. TableSortHandler supplies the arrow, sized to the
 * label's font.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Rendert die Header Zellen zusammen mit dem Sortierungspfeil.
 * 
 */
final class SortHeaderRenderer implements TableCellRenderer {
	private TableCellRenderer delegate;
	private TableSortHandler handler;

	public SortHeaderRenderer(TableSortHandler tsh, TableCellRenderer delegate) {
		this.handler=tsh;
		this.delegate=delegate;
	}

	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component delegateRet = delegate.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
		
		JLabel sortLabel = new JLabel();
		sortLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		// Copies border insets, font, colours, text, size and alignment so only the icon differs;
		// other component types fall back to centred text, with null shown empty.
		if (delegateRet instanceof JLabel) {
			JLabel l2 = (JLabel) delegateRet;
			sortLabel.setBorder(new EmptyBorder(l2.getBorder().getBorderInsets(
					l2)));
			sortLabel.setFont(l2.getFont());
			sortLabel.setForeground(l2.getForeground());
			sortLabel.setBackground(l2.getBackground());
			sortLabel.setText(l2.getText());
			sortLabel.setSize(l2.getSize());
			sortLabel.setHorizontalAlignment(l2.getHorizontalAlignment());
		} else {
			sortLabel.setHorizontalAlignment(SwingConstants.CENTER);
			sortLabel.setText((value == null) ? "" : value.toString());
		}
		
		// Sort keys hold model indexes, so the view column is converted first.
		int modelCol=table.convertColumnIndexToModel(column);

		sortLabel.setIcon(handler.getSortIcon(modelCol, sortLabel.getFont()
				.getSize()));
		return sortLabel;
	}
}
