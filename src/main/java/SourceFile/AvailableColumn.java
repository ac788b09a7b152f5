/*
 * Column with each course's availability label, read through the paper-questionnaire-per-LMS model
 * from the row's course.
 */
package SourceFile;

final class AvailableColumn
        extends TableColumn2 {
    private
    EventPaperQuestPerLmsTableModel
            model;

    AvailableColumn(
            EventPaperQuestPerLmsTableModel model1) {
        this.model = model1;
    }

    @Override
    public final String getTitle() {
        return "Abrufbar";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final int getDefaultWidth() {
        return 200;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // Reads the label field of the course's availability, so the availability must not be
        // null.
        return
                model.getEntity(rowIndex).
                        getAvailability().label;
    }
}
