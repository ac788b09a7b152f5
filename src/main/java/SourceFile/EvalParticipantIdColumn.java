/*
 * Editable, unsortable String column for a row's participant id, read from and written to
 * Course2's KvvId. Edits are trimmed before they are stored. Rows that EvalTableModel.isUnscanned
 * reports get the red ERROR_RENDERER instead of the inherited renderer.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

final class EvalParticipantIdColumn extends TableColumn2 {
	private EvalTableModel model;

	EvalParticipantIdColumn(EvalTableModel aParent) {
		model = aParent;
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.tc.participant.id.no");
	}

	public final Class getType() {
		return String.class;
	}

	public final boolean isSortable() {
		return false;
	}

	public final boolean isEditable() {
		return true;
	}

	public final TableCellRenderer getRenderer(int anaArg) {
		// isUnscanned is false whenever the exam has no two option sets, so the error renderer can
		// only appear in that mode.
		if (EvalTableModel.isUnscanned(model.getRow(anaArg))) {
			return EvalTableModel.ERROR_RENDERER;
		} else {
			return super.getRenderer(anaArg);
		}
	}

	/**
	 * Null stays null. Other values are trimmed and then passed through
	 * Application.validateIdNumber.
	 */
	public final String formatCell(int row, Object value) {
		String text;
		text = (String)value;
		if (text == null) {
			return null;
		} else {
			text = Application.validateIdNumber(text.trim());
			return text;
		}
	}

	public final void setRawValue(Object aValue, int row) {
		final String value = (String)aValue;
		// A null edit leaves the stored id as it was.
		if (value != null) {
			model.getRow(row).setKvvId(value.trim());
		}
	}

	public final Object getValue(int row) {
		return model.getRow(row).getKvvId();
	}
}
