/*
 * Column with the form id of each language row of a LanguageTableModel. When the row's own
 * language isn't printed, it falls back to the cover-sheet id of the canonical language. It reads
 * the model's questionnaire and languages fields directly, so the model must have been loaded with
 * a questionnaire first.
 */
package SourceFile;

import de.talvano.common.Language;

/*
 * Anzeige der Fragebogen-ID in der jeweiligen Sprache.
 */
public final class FormIdColumn
        extends TableColumn2 {
    /**
     * Das Tabellenmodell, in dem die Bogennummer angezeigt wird
     */
    private LanguageTableModel model;

    protected FormIdColumn(
            LanguageTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Bogen-ID";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final int getDefaultWidth() {
        return 60;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // The row's own language wins: if it is printed, its id is shown as plain text (an id of
        // 12 shows as 12), even when the canonical language is printed too.
        if (
                model.questionnaire.isPrinted(
                        (Language) model.
                                languages.
                                get(
                                        rowIndex))) {
            return
                    String.valueOf(
                            model.questionnaire.
                                    getQuestionnaireId(
                                            (Language) model.
                                                    languages.
                                                    get(
                                                            rowIndex)));
        }
        // Otherwise a printed canonical language gives every unprinted row the same text,
        // "Deckblatt: " plus the canonical id.
        if (
                model.questionnaire.
                        isPrinted(Language.
                                CANONICAL_LANGUAGE)) {
            return
                    "Deckblatt: "
                            + model.questionnaire.
                            getQuestionnaireId(
                                    Language.
                                            CANONICAL_LANGUAGE);
        }
        return "<nicht gedruckt>";
    }
}
