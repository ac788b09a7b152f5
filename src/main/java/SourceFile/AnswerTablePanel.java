/*
 * Puts an AnswerTableModel in a JTable without header or grid and wraps it in a scroll pane. The
 * check box column is pinned to the preferred width of a check box, and the text column gets the
 * rest of 300 pixels. setItems and clearItems reload the model, and getSelectedItems reads the
 * check box states back into texts.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class AnswerTablePanel 

{
private JTable table;
/** Enthält die Tabelle. */
public JScrollPane scrollPane;
private AnswerTableModel tableModel;


   /**
    * The preferred width is always set; with exactly, width, minimum and maximum are set too, so
    * the column cannot be resized.
    */
   private static void setColumnWidth(TableColumn col, int width, boolean exactly) {
		col.setPreferredWidth(width);
		if (exactly) {
			col.setWidth(width);
			col.setMaxWidth(width);
			col.setMinWidth(width);
		}
	}

	public AnswerTablePanel(Refreshable context) {
		tableModel = new AnswerTableModel(context);
		table = new JTable(tableModel);
		table.setTableHeader(null);
		table.setShowGrid(false);
		// With auto resize off, the table keeps the widths set below and does not stretch the
		// columns to the viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn entryColumn = table.getColumnModel().getColumn(0);
		// Measures a throwaway check box built with a null context; for example, a width of 21
		// leaves 279 as the preferred width of the text column.
		int entryWidth = (int)new BoundCheckBox(null).getPreferredSize().getWidth();
		setColumnWidth(entryColumn, entryWidth, true);
		
		TableColumn textColumn = table.getColumnModel().getColumn(1);
		setColumnWidth(textColumn, 300 - entryWidth, false);

		this.scrollPane = UiFactory.createScrollPane(table);
		scrollPane.setBackground(table.getBackground());
		scrollPane.setOpaque(true);
	}
	

	public final void setItems(List<String> items, List<String> preselected) { 
		tableModel.reload(items, preselected);
	}

	public final List<String> getSelectedItems() {
		List<String> result = new ArrayList<String>();
		for (int row = 0; row < tableModel.getRowCount(); ++row) {
			// A row beyond the end of the check box list counts as checked.
			boolean isChecked = (row < tableModel.checkBoxes.size()) ? tableModel.checkBoxes.get(row).isSelected() : true;
			if (isChecked)
				result.add(tableModel.answerTexts.get(row));
		}
		return result;
	}
	
	public final void clearItems() { 
		// An empty list with no preselection leaves the table with zero rows.
		tableModel.reload(new ArrayList<String>(0), null);
	}
	
	/** Steuert, ob man etwas verändern darf.*/
	public final void setEnabled(boolean isEnabled) {
		table.setEnabled(isEnabled);
	}

	private static Logger log = Logger.getLogger(AnswerTablePanel.class);

}
