/*
 * Table column that shows each row's answer text, read from the answer-weight table model, as a
 * String column titled "Antwort" with a default width of 80.
 */
package SourceFile;

final class AnswerWeightTextColumn extends TableColumn2 {
    private AnswerWeightTableModel model;

    private AnswerWeightTextColumn(AnswerWeightTableModel _model) {
            model=_model;
    }

    /**
     * The byte argument is not read; it only selects this package-visible constructor.
     */
    AnswerWeightTextColumn(AnswerWeightTableModel _model, byte b) {
            this(_model);
    }

    public final Class getType() {
            return String.class;
    }

    public final int getDefaultWidth() {
            return 80;
    }

    public final String getTitle() {
            return "Antwort";
    }
    
    public final Object getValue(int rowIndex) {
        // Looked up in the model on every call, so the cell follows the model's current text for
        // that row.
        return model.getAnswerText(rowIndex);
    }
}
