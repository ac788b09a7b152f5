package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Column showing, for each language row, whether the questionnaire's catalogs and hint text are
 * fully translated. Missing catalogs are reported first, then an untranslated hint text; otherwise
 * the column shows "OK".
 */
public final class TranslationColumn
        extends TableColumn2 {
    /**
     * Describer that Stuff.formatList uses to name incomplete catalogs: the base and plain
     * language models pass null, and DefaultLanguageTableModel passes a CatalogLabeler.
     */
    private TextDescriber labeler;
    private LanguageTableModel model;

    /**
     * @param model Das zugehörige Tabellenmodell
     */
    @SuppressWarnings("unchecked")
    public TranslationColumn(
            LanguageTableModel model,
            TextDescriber describer) {
        this.model = model;
        this.labeler = describer;
    }

    @Override
    public final String getToolTip() {
        return
                "Wenn hier OK steht, sind alle "
                        + "zugeordneten Katalogen und der "
                        + "Fragebogenhinweistext "
                        + "vollständig in diese Sprache "
                        + "übersetzt worden.";
    }

    @Override
    public final String getTitle() {
        return "Übersetzung";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        Vector catalogs =
                model.questionnaire.
                        getAllQuestionCatalogs();

        // With no catalogs at all, the text says so and the hint text is not checked.
        if (catalogs.isEmpty()) {
            return "Keine Kataloge";
        }

        Language language =
                (Language) model.languages.get(
                        rowIndex);
        List incompleteCatalogs =
                new ArrayList();
        // Gathers every catalog that is not completely translated into the row's language. With
        // catalogs A and B where only B is incomplete, the list holds B alone.
        for (Iterator iterator =
             catalogs.iterator();
             iterator.hasNext(); ) {
            QuestionCatalog2 catalog =
                    (QuestionCatalog2)
                            iterator.next();
            if (
                    !catalog.isCompletelyTranslated(
                            language)) {
                incompleteCatalogs.add(
                        catalog);
            }
        }
        // Any incomplete catalog decides the result, so the hint text is checked only when all
        // catalogs pass.
        if (
                !incompleteCatalogs.
                        isEmpty()) {
            return "Unvollständig: "
                    + Stuff.formatList(
                    incompleteCatalogs,
                    0,
                    "{0}", ",", "und",
                    true, labeler);
        }
        BoxFactory webBox =
                model.questionnaire.
                        getWebBox();
        // The hint text counts only if the web box exists and has text; a missing or empty box
        // never blocks "OK".
        if (
                webBox != null &&
                        webBox.hasText() &&
                        !webBox.isTranslated(
                                language)) {
            return "Unvollständiger "
                    + "Fragebogenhinweistext";
        }

        return "OK";
    }
}
