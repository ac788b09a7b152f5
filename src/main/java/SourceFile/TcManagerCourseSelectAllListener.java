/*
 * Handles select-all: adds every loaded record to the model's selection, then removes those that
 * already have an import status, and redraws the table.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class TcManagerCourseSelectAllListener implements ActionListener {

	private TcManagerCourseSelectionPage page;

	TcManagerCourseSelectAllListener(TcManagerCourseSelectionPage page) {
		this.page = page;
	}



	public final void actionPerformed(ActionEvent e) {
		TcManagerCourseTableModel model = page.tableModel;
		model.selected.addAll(model.source.entries);
		for (Iterator i = model.selected.iterator(); i.hasNext();) {
			TcCourseRecord course = (TcCourseRecord)i.next();
			if (model.statuses.containsKey(course)) {
				// Removing through the iterator lets the list be pruned while it is being
				// traversed.
				i.remove();
			}
		}
		model.fireTableDataChanged();
	}

}
