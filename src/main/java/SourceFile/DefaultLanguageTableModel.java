/*
 * Language table whose load first resets the questionnaire's languages to those that all of its
 * catalogs are completely translated into. It shows no selection column and names incomplete
 * catalogs through the shared CatalogLabeler.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.List;

public final class
DefaultLanguageTableModel extends
        LanguageTableModel {
    private static final
    TextDescriber labeler =
            new CatalogLabeler();

    @Override
    public final void load(
            Course2 questionnaire,
            List languages) {
        // Runs before super.load, which then reads the questionnaire's language list. The
        // questionnaire must be non-null here, although the base load accepts null.
        List languagesOfQuestionnaire =
                QuestionCatalog2.intersectCompleteLanguages(
                        questionnaire.getQuestionCatalogs());
        if (
                languagesOfQuestionnaire.
                        isEmpty()) {
            // If no language is common to all catalogs, the default language is used, so the list
            // set on the questionnaire is never empty.
            languagesOfQuestionnaire.
                    add(
                            Language.
                                    getDefaultLanguage());
        }
        questionnaire.setLanguages(
                languagesOfQuestionnaire);
        questionnaire.setModified2();
        super.load(questionnaire,
                languages);
    }

    @Override
    public final TableColumn2[] getColumnDefinitions() {
        return new TableColumn2[]{
                new QuestionnaireLanguageColumn(this),
                new TranslationColumn(this,
                        labeler),
                new FormIdColumn(this),
                new QuestionnaireLanguagePrintDateColumn(this),
                new QuestionnaireLanguagePageCountColumn(this)};
    }

    @Override
    public final Object getRowValue(
            int row) {
        return super.getLanguage(row);
    }
}
