/*
 * Unsortable Integer column, default width 80, showing the row's page count in the default
 * language. getScanStatus compares the same count with the number of scan files outside generic
 * question mode.
 */
package SourceFile;

import de.talvano.common.Language;

public final class PrintedPagesColumn extends TableColumn2 {
	private EvalTableModel model;

	protected PrintedPagesColumn(EvalTableModel aParent) {
		model = aParent;
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.tc.printed.pages");
	}

	public final Class getType() {
		return Integer.class;
	}

	public final int getDefaultWidth() {
		return 80;
	}

	@Override
	public final boolean isSortable() {
		return false;
	}

	public final Object getValue(int i) {
		return model.getRow(i).getPageCount(Language.getDefaultLanguage());
	}
}
