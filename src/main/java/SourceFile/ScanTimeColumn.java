/*
 * Unsortable String column, default width 80, showing the date of a row's earliest scan file,
 * formatted by Stuff.formatDate. A row with no scan files shows the none message.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class ScanTimeColumn extends TableColumn2 {
	private EvalTableModel model;

	protected ScanTimeColumn(EvalTableModel aParent) {
		model = aParent;
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.tc.scantime");
	}

	public final Class getType() {
		return String.class;
	}

	public final int getDefaultWidth() {
		return 80;
	}

	@Override
	public final boolean isSortable() {
		return false;
	}

	public final Object getValue(int i) {
		final Course2 row = model.getRow(i);
		final HashMap files = row.rawDataImporter.getScans();
		if (files.isEmpty()) {
			return Messages.getDefaultMessage("klausresult.tc.scans.none");
		} else {
			Date time = null;
			final Iterator keys = files.keySet().iterator();
			while (keys.hasNext()) {
				final ScanKey key = (ScanKey)keys.next();
				final ScanFile file = (ScanFile)files.get(key);
				final Date fileDate = file.fileDate;
				// Dates at or before the epoch (getTime() <= 0) are skipped. For files dated at
				// the epoch and at two later days, the earlier of the two days is shown. If every
				// date is skipped, time stays null and the unknown-file message is shown.
				if (fileDate.getTime() > 0 && (time == null || time.after(fileDate))) {
					time = fileDate;
				}
			}
			return time != null ? Stuff.formatDate(time) : Messages.getDefaultMessage("generic.unknown.file");
		}
	}
}
