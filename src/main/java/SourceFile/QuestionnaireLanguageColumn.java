package SourceFile;

import de.talvano.common.Language;

/**
 * Column with the display name of each language row, read straight from the model's languages
 * list.
 */
public final class QuestionnaireLanguageColumn
        extends TableColumn2 {
    private LanguageTableModel model;

    /**
     * @param model Das zugehörige Tabellenmodell
     */
    protected QuestionnaireLanguageColumn(
            LanguageTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Sprache";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // Every row must hold a Language, because the entry is cast before getDisplayName is
        // called.
        return (
                (Language) model.languages.
                        get(rowIndex)).
                getDisplayName();
    }
}
