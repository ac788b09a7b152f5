/*
 * Export column with the external id of each course's lecturer, read through the export model's
 * getEntity.
 */
package SourceFile;

final class
LecturerExternalIdColumn extends
        TableColumn2 {
    private EventExportTableModel
            model;

    LecturerExternalIdColumn(
            EventExportTableModel model1) {
        this.model = model1;
    }

    @Override
    public final String getTitle() {
        return "DozentIn-Externe ID";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // The course must have a lecturer; a null external id is shown as an empty string.
        String externalId =
                model.getEntity(rowIndex).
                        getLecturer().getExternalId();
        return
                externalId != null
                        ? externalId : "";
    }
}
