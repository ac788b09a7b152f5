/*
 * A table column titled Frage that shows, for each row of the censorship table model, the text of
 * that row's question.
 */
package SourceFile;

import de.talvano.common.Language;

final class CensorshipQuestionColumn extends TableColumn2 {
    private CensorshipTableModel table;

    CensorshipQuestionColumn(CensorshipTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Frage";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(int row) {
        var question = table.getRow(row).getQuestion();
        // The text is always taken in the canonical language.
        return question.getQuestionText(Language.CANONICAL_LANGUAGE);
    }

}
