/*
 * Shows answer texts as table rows, each paired with a check box in a first, editable column. Rows
 * come from two parallel lists that reload rebuilds together: a row starts checked when its text
 * is in the preselected list. reload then fires a data-changed event so an attached table re-reads
 * the rows. Each check box is a BoundCheckBox built with the shared Refreshable context.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class AnswerTableModel extends AbstractTableModel {

	/**
	 * Parallel to checkBoxes: the text of row i is at index i here and its check box at index i
	 * there, and the row count follows this list.
	 */
	ArrayList<String> answerTexts = new ArrayList<String>();
	ArrayList<BoundCheckBox> checkBoxes = new ArrayList<BoundCheckBox>();
	private Refreshable context;

	public AnswerTableModel(Refreshable context) {
		this.context = context;
	}
	

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the check box column is editable in a table, although setValueAt also accepts
		// column 1.
		if (columnIndex == 0)
			return true;
		else 
			return false;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0: 
				checkBoxes.get(rowIndex).setSelected((Boolean)aValue);
				return;
			case 1: 
				answerTexts.set(rowIndex, (String)aValue);
				return;
		}
		// Any column index other than 0 or 1 ends here with an exception, as in the other switch
		// methods below.
		throw new IllegalArgumentException();
	}


	@Override
	public int getRowCount() {
		return answerTexts.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0: 
				return checkBoxes.get(rowIndex).isSelected();
			case 1: 
				return answerTexts.get(rowIndex);
		}
		throw new IllegalArgumentException();
	}
	
	@Override
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0: 
				return Boolean.class;
			case 1: 
				return String.class;
		}
		throw new IllegalArgumentException();
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0: 
				return "Gewählt";
			case 1: 
				return "Antwort";
		}
		throw new IllegalArgumentException();
	}


	private static Logger log = Logger.getLogger(AnswerTableModel.class);


	public final void reload(List<String> items, List<String> preselected) {
		answerTexts = new ArrayList<String>(items.size());
		checkBoxes = new ArrayList<BoundCheckBox>(items.size());
		for (int i = 0; i < items.size(); ++i) {
			String text = items.get(i);
			answerTexts.add(i, text);
			// A null preselected list leaves every row unchecked; contains compares with equals,
			// so each row whose text equals a preselected entry is checked, duplicates included.
			boolean selected = (preselected != null && preselected.contains(text));
			checkBoxes.add(i, new BoundCheckBox(context, selected));
		}
		
		// Runs after both lists are replaced, so the table re-queries the row count and values
		// from a consistent state.
		fireTableDataChanged();
	}
}
