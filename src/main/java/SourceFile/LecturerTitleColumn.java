/*
 * Export column with the academic title of each course's lecturer.
 */
package SourceFile;

final class
LecturerTitleColumn extends
        TableColumn2 {
    private EventExportTableModel
            model;

    LecturerTitleColumn(
            EventExportTableModel model1) {
        this.model = model1;
    }

    @Override
    public final String getTitle() {
        return "DozentIn-Titel";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // No substitute is applied, so a lecturer without a title yields whatever getTitle
        // returns, null included.
        return
                model.getEntity(rowIndex).
                        getLecturer().getTitle();
    }
}
