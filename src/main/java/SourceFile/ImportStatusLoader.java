/*
 * Rebuilds the model's map from each loaded record to the course that already carries its external
 * id, then redraws the table. The model uses this map to show the target evaluation and to lock
 * the import checkbox.
 */
package SourceFile;

import java.util.Iterator;

class ImportStatusLoader extends BackgroundTask {

	private TcManagerCourseTableModel table;

	ImportStatusLoader(TcManagerCourseTableModel table) {
		this.table = table;
	}



	public void execute() {
		table.statuses.clear();
		for (Iterator i = table.source.entries.iterator(); i.hasNext();) {
			TcCourseRecord course = (TcCourseRecord)i.next();
			Course2 target;
			try {
				target = Course2.findByAttribute(AttributeKey.TC_MANAGER_VL_ID, null);
			} catch (DuplicateKeyException dke) {
				// An ambiguous lookup is logged, and the record stays without a status.
				TcManagerCourseTableModel.LOG.error(dke);
				continue;
			}
			if (target != null) {
				table.statuses.put(course, target);
			}
		}
		table.fireTableDataChanged();
	}

	@Override
	public String getName() {
		return "Importstatus prüfen";
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

}
