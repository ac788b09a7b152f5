/*
 * Single answer column of AnswerI18nTableModel in which columnToLanguage maps each row index to a
 * language; the cell shows and edits that language's answer at the same row index. Edit rules
 * match LanguageColumn.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.List;

public final class TranslatedAnswerColumn extends TableColumn2 {

	private AnswerI18nTableModel model;

	protected TranslatedAnswerColumn(AnswerI18nTableModel model) {
		super();
		this.model = model;
	}
	
	@Override
	public final boolean isCellEditable(int row) {
		// Editability is decided per row, because each row maps to its own language.
		if (!model.editable || model.hiddenLanguages.contains(model.columnToLanguage(row))) {
			return false;
		}
		return true;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("danswertablemodel.tc.answer");
	}

	@Override
	public final int getPageSize() {
		return 1400;
	}

	@Override
	public final int getDefaultWidth() {
		return 250;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		if (!isCellEditable(row)) {
			return;
		}
		String newText = (String) value;
		// Blank input is refused for the base language and otherwise saved as an empty string;
		// non-blank text already present in that language's list is dropped, unchanged values
		// included.
		boolean empty = Stuff.isEmpty(newText, true);
		Language lang = model.columnToLanguage(row);
		List<String> existing = (List<String>) model.columnsByLanguage.get(lang);
		if (empty) {
			if (model.baseLanguage.equals(lang)) {
				return; // base language must not be empty
			}
		} else {
			if (existing.contains(newText)) {
				return; // duplicate
			}
		}
		if (empty) {
			newText = "";
		}
		AnswerI18nTableModel.setAnswer(model, newText, model.columnToLanguage(row), row);
        model.notifyDesigner();
		model.fireTableRowsUpdated(row, row);
	}

	@Override
	public final Object getValue(int row) {
		return model.getAnswer(model.columnToLanguage(row), row); 
	}
	
}
