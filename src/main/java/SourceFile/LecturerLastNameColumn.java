/*
 * Export column with the last name of each course's lecturer.
 */
package SourceFile;

final class
LecturerLastNameColumn extends
        TableColumn2 {
    private EventExportTableModel
            model;

    LecturerLastNameColumn(
            EventExportTableModel model1) {
        this.model = model1;
    }

    @Override
    public final String getTitle() {
        return "DozentIn-Nachname";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // The lecturer must not be null; a null last name is passed through unchanged.
        return
                model.getEntity(rowIndex).
                        getLecturer().getLastName();
    }
}
