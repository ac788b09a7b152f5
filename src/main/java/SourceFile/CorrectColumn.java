/*
 * Shows, for each answer row, a tri-state "correct" flag that is stored as an integer in
 * model.counts. Each row gets its own renderer, created lazily and cached in model.renderers, and
 * the editor reads from that cached renderer. All rows share one editor. A row whose answer has no
 * text always reads as FALSE, and writing to it stores 0.
 */
package SourceFile;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class CorrectColumn extends TableColumn2 {

    private AnswerTableModel3 model;

    CorrectColumn(AnswerTableModel3 model) {
        this.model = model;
    }

	@Override
	public final String getTitle() {
        return Messages.getDefaultMessage("danswertablemodel.tc.correct", new Object[0]);
    }

	@Override
	public final Class getType() {
        return TriState.class;
    }

	@Override
	public final TableCellRenderer getRenderer(int row) {
		// Creates the renderer on first request and keeps it, because AnswerCellEditor later looks
		// up the same per-row renderer.
		if (model.renderers.get(row) == null) {
			model.renderers.put(row, new AnswerCellRenderer(model));
		}
		return (TableCellRenderer) model.renderers.get(row);
	}

	@Override
	public final TableCellEditor getEditor(int row) {
		return model.editor;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final boolean isEnabled() {
        return true;
    }

	@Override
	public final void setRawValue(Object value, int row) {
		// Only rows with answer text take the chosen state; its integer value is stored in counts.
		if (model.hasText(row)) {
			TriState t = (TriState) value;
			model.counts.set(row, t.value);
			model.notifyChanged();
			model.fireTableRowsUpdated(row, row);
		} else {
			// A blank row is reset to 0, but only if counts has that row; rows outside counts are
			// left untouched and fire no event.
			if (row < model.counts.size()) {
				model.counts.set(row, 0);
				model.notifyChanged();
				model.fireTableRowsUpdated(row, row);
			}
		}
	}

	@Override
	public final Object getValue(int row) {
		// Blank rows read FALSE whatever counts holds, so a stale count never shows for an empty
		// answer.
		if (!model.hasText(row)) {
			return TriState.FALSE;
		} else {
			return TriState.fromValue((Integer) model.counts.get(row));
		}
    }
}
