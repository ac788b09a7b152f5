/*
 * Table column that shows, for each row of an EventExportTableModel, the label of the row entity's
 * evaluation as a String. The model is given once at construction, and every getValue call reads
 * the row from it.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Export column with the label of each course's evaluation.
 */
final class
EventExportEvaluationColumn
        extends TableColumn2 {
    /**
     * Set only by the constructor. getValue looks up each row in it.
     */
    private EventExportTableModel
            model;

    EventExportEvaluationColumn(
            EventExportTableModel model1) {
        this.model = model1;
    }

    @Override
    public final String getTitle() {
        return "Evaluation";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // The label variant is chosen by Initializer.isUnizensusDistribution().
        return
                model.getEntity(rowIndex).
                        getEvaluation().getLabel(
                        Initializer.
                                isUnizensusDistribution());
    }
}
