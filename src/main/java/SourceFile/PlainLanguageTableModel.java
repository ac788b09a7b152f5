package SourceFile;

/**
 * Language table without the selection column: the language comes first and the translation column
 * gets no describer. Loading and row values work as in the base model.
 */
public final class PlainLanguageTableModel
        extends LanguageTableModel {
    @Override
    public final TableColumn2[] getColumnDefinitions() {
        return new TableColumn2[]{
                new QuestionnaireLanguageColumn(this),
                new TranslationColumn(this,
                        null),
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
