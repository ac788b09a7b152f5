/*
 * Unsortable String column, default width 80, showing how many scans a row has. With no scan files
 * it shows the none message. Otherwise it shows the row's page count when ILIAS import is
 * available, and the number of scan files when it is not.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

public final class ScanPagesColumn extends TableColumn2 {
	private EvalTableModel model;

	protected ScanPagesColumn(EvalTableModel aParent) {
		model = aParent;
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.tc.scan.pages");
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
			if (Application.isIliasImportAvailable()) {
				return model.getRow(i).getPageCount(Language.getDefaultLanguage()) + "";
			} else {
				return files.size() + "";
			}
		}
	}
}
