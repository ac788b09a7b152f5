package SourceFile;

final class AnswerColumn5 extends TableColumn2 {
    private AnswerWeightTableModel model;

    private AnswerColumn5(AnswerWeightTableModel _model) {
            model=_model;
    }

    /**
     * The byte argument is not read; it only selects this package-visible constructor.
     */
    AnswerColumn5(AnswerWeightTableModel _model, byte b) {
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
        return model.getAnswerText(rowIndex);
    }
}
