/*
 * Export column with the first name of each course's lecturer.
 */
package SourceFile;

final class
LecturerFirstNameColumn extends
        TableColumn2 {
    private EventExportTableModel
            model;

    LecturerFirstNameColumn(
            EventExportTableModel model1) {
        this.model = model1;
    }

    @Override
    public final String getTitle() {
        return "DozentIn-Vorname";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // Returned as is, so a missing first name stays null, unlike the external-id column, which
        // maps null to an empty string.
        return
                model.getEntity(rowIndex).
                        getLecturer().getFirstName();
    }
}
