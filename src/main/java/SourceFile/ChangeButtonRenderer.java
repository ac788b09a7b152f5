/*
 * Paints every cell of the change column with one shared button labelled "ändern". A selected row
 * takes the table's selection colours, any other row the look-and-feel button background. The
 * button is enabled only while the answer range model is editable.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Button renderer
 */
final class ChangeButtonRenderer extends JButton implements TableCellRenderer {
	
	private AnswerRangeTableModel2 table;
	
	/**
	 * Constructor for ChangeButtonRenderer.
	 */
	public ChangeButtonRenderer(AnswerRangeTableModel2 table) {
		super();
		this.table = table;
		// Opaque so that the background set per cell is painted.
		setOpaque(true);
	}

	/**
	 * Method getTableCellRendererComponent
	 * 
	 * implements TableCellRenderer
	 */
	@Override
	public final Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(UIManager.getColor("Button.background"));
		}
		// this.table is the answer range model, not the JTable parameter.
		setEnabled(this.table.editable);
		setText("ändern");
		return this;
	}
}
