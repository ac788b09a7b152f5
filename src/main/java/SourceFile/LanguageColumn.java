/*
 * Table column bound to one language of AnswerI18nTableModel: each row shows and edits that
 * language's answer. Accepted edits go through the model's static setAnswer, then notify the
 * designer and redraw the row.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.List;

/**
 * One column per language, fixed at construction, unlike TranslatedAnswerColumn which maps each row to a
 * language.
 */
final class LanguageColumn extends TableColumn2 {

	private Language language;
	private AnswerI18nTableModel model;

	LanguageColumn(AnswerI18nTableModel model, Language language) {
		super();
		this.model = model;
		this.language = language;
	}

	@Override
	public final boolean isEditable() {
		// Locked when the model is not editable or this language is hidden.
		if (!model.editable || model.hiddenLanguages.contains(language)) {
			return false;
		}
		return true;
	}

	@Override
	public final String getTitle() {
		return language.getDisplayName();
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
		if (!isEditable()) {
			return;
		}
		String newText = (String) value;
		// Blank input is refused for the base language and stored as an empty string for other
		// languages. Non-blank text is refused when that language's list already holds exactly
		// that text, so unchanged edits are dropped too.
		boolean empty = Stuff.isEmpty(newText, true);
		List<String> existing = (List<String>) model.columnsByLanguage.get(language);
		if (empty) {
			if (model.baseLanguage.equals(language)) {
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
		AnswerI18nTableModel.setAnswer(model, newText, language, row);
        model.notifyDesigner();
		model.fireTableRowsUpdated(row, row);
	}

	@Override
	public final Object getValue(int row) {
		return model.getAnswer(language, row); 
	}
	
}
