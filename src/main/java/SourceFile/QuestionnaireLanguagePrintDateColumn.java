package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Date;

/**
 * Column with the print date of each language row, formatted with Stuff.formatDate, or a marker
 * text.
 */
public final class QuestionnaireLanguagePrintDateColumn
        extends TableColumn2 {
    private LanguageTableModel model;

    /**
     * @param model Das zugehörige Tabellenmodell
     */
    protected QuestionnaireLanguagePrintDateColumn(
            LanguageTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Druckdatum";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // Checked first, the reverse of FormIdColumn's order. Once the canonical language is
        // printed, every row shows "Deckblatt: " with the canonical date, or with "<unbekannt>"
        // when that date is null, whatever the row's language.
        if (
                model.questionnaire.
                        isPrinted(
                                Language.
                                        CANONICAL_LANGUAGE)) {
            Date printDate =
                    model.questionnaire.
                            getPrintDate(
                                    Language.
                                            CANONICAL_LANGUAGE);
            return "Deckblatt: " +
                    (printDate != null
                            ? Stuff.formatDate(
                            printDate)
                            : "<unbekannt>");
        }

        // Reached only without a canonical printing; a row whose language isn't printed gets the
        // not-printed marker.
        if (
                !model.questionnaire.
                        isPrinted(
                                (Language)
                                        model.languages.
                                                get(
                                                        rowIndex))) {
            return "<nicht gedruckt>";
        }

        Date printDate =
                model.questionnaire.
                        getPrintDate(
                                (Language)
                                        model.languages.
                                                get(
                                                        rowIndex));
        // A printed language may still lack a date; that case shows "<unbekannt>", so formatDate
        // is only called with a non-null date.
        return printDate != null
                ? Stuff.formatDate(printDate)
                : "<unbekannt>";
    }
}
