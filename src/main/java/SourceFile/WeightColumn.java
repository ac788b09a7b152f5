/*
 * Editable Double column titled "Gewicht" that reads and writes the weights map of
 * AnswerWeightTableModel, keyed by the row's answer text.
 */
package SourceFile;

import javax.swing.table.TableCellEditor;

final class WeightColumn extends TableColumn2 {
    private AnswerWeightTableModel model;
    /**
     * One editor instance serves every row.
     */
    private final NumberCellEditor editor = new NumberCellEditor(1);

    private WeightColumn(AnswerWeightTableModel _model) {
            model=_model;
    }

    WeightColumn(AnswerWeightTableModel _model, byte b) {
            this(_model);
    }

    public final Class getType() {
            return Double.class;
    }

    public final boolean isEditable() {
            return true;
    }

    public final int getDefaultWidth() {
            return 20;
    }

    public final TableCellEditor getEditor(int rowIndex) {
            return editor;
    }

    public final String getTitle() {
            return "Gewicht";
    }
    
    @Override
    public final void setRawValue(Object value, int rowIndex) {
        final Double newValue = (Double) value;
        final String currentAnswer = model.getAnswerText(rowIndex);
        // Values of 1 or more, such as 1.0 or 2.5, are stored as entered. A value of 0.5 reports
        // an error and keeps the old weight. Stored values are not divided by columnCount the way
        // setSurvey's values are, and only the map changes.
        if (newValue >= 1) {
            model.weights.put(currentAnswer, newValue);
        }
        else {
            MessageBus.reportError("Antwortgewicht kann nicht kleiner 1 sein.");
        }
    }
    
    public final Object getValue(int rowIndex) {
        return (Double) model.weights.get(model.getAnswerText(rowIndex));
    }
}
