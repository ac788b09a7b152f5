/*
 * Builds the sortable record table with select-all and clear-all buttons, and keeps the table
 * model in a field for the listeners and validation.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

/**
 * Wizard page for choosing which loaded records to import. The selection is handed on in createTask.
 */
public final class TcManagerCourseSelectionPage extends WizardPage {

	private static final Dimension TABLE_SIZE = new Dimension(600, 250);

	static {
		String[] codes = {"", "CR", "CT", "CS", "CQ", "CA", "CO", "CP", "CX", "CY", "CV"};
	}

	TcManagerCourseTableModel tableModel;

	public final Component getComponent() {
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		// A new model is built on every call, so any selection held by an earlier model is
		// dropped.
		tableModel = new TcManagerCourseTableModel((ImportData4) data);
		JTable table = new JTable(tableModel);
		table.setRowSorter(new TableRowSorter(tableModel));
		JScrollPane tablePane = UiFactory.createScrollPane(table);
		tablePane.setPreferredSize(TABLE_SIZE);
		panel.add(tablePane, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton selectAll = new JButton("Alle auswählen");
		JButton clearAll = new JButton("Alle abwählen");

		selectAll.addActionListener(new TcManagerCourseSelectAllListener(this));
		clearAll.addActionListener(new ClearResultsListener(this));
		buttonPanel.add(selectAll);
		buttonPanel.add(clearAll);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}



	/**
	 * Also queues the model's status loader to rebuild the import statuses. The table is redrawn
	 * now and again once the loader finishes.
	 */
	public final void clearSelection() {
		tableModel.selected.clear();
		ActionRunner.queueAction(tableModel.statusLoader);
		tableModel.fireTableDataChanged();
	}



	public final String getTitle() {
		return "Kurse wählen";
	}



	public final String getErrorMessage() {
	    // An empty table yields its own message before the selection is checked.
	    if (tableModel.getRowCount() <= 0) return "Keine Veranstaltungen aus dem TC-Manager geladen";
		return tableModel.selected.size() > 0 ? null :
				"Keine Veranstaltungen für den Import gewählt.";
	}



	/**
	 * Hands over the model's selected list itself, not a copy. This page starts no task.
	 */
	public final BackgroundTask createTask() {
		((ImportData4) data).courses = tableModel.selected;
		return null;
	}

}
