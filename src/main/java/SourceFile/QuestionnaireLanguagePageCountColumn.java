package SourceFile;

import de.talvano.common.Language;

/**
 * Column with the page count of each language row, or a marker text when no count applies.
 */
public final class QuestionnaireLanguagePageCountColumn
        extends TableColumn2 {
    private LanguageTableModel model;

    /**
     * @param model Das zugehörige Tabellenmodell
     */
    protected QuestionnaireLanguagePageCountColumn(
            LanguageTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Seitenanzahl";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // A printed canonical language puts "<Deckblatt>" in every row, before any other check.
        if (
                model.questionnaire.
                        isPrinted(
                                Language.
                                        CANONICAL_LANGUAGE)) {
            return "<Deckblatt>";
        }

        Course2 questionnaire =
                model.questionnaire;
        // This check uses the questionnaire's printing state as a whole, not the row's language.
        if (
                !questionnaire.printing.isPrinted()) {
            return "<nicht gedruckt>";
        }
        int pages =
                model.questionnaire.
                        getPageCount(
                                (Language)
                                        model.languages.
                                                get(
                                                        rowIndex));
        // Zero or a negative count shows "<unbekannt>"; 3 pages show as 3.
        return pages > 0
                ? String.valueOf(pages)
                : "<unbekannt>";
    }
}
