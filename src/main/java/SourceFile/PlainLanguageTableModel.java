package SourceFile;

/**
 * Language table without a selection column. Its translation column gets no labeler.
 */
public final class PlainLanguageTableModel
        extends LanguageTableModel {
    @Override
    public final TableColumn2[] getColumnDefinitions() {
        return new TableColumn2[]{
                new LanguageColumn2(this),
                new TranslationColumn(this,
                        null),
                new FormIdColumn(this),
                new PrintDateColumn2(this),
                new PageCountColumn2(this)};
    }

    @Override
    public final Object getRowValue(
            int row) {
        return super.getLanguage(row);
    }
}
