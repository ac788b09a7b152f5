/*
 * Text column titled "Voller Name" that reads the full name of the row's supervisor from
 * SupervisorTableModel on every getValue call, without formatting.
 */
package SourceFile;

final class FullNameColumn extends TableColumn2 {
    private SupervisorTableModel model;

    private FullNameColumn(SupervisorTableModel _model) {
        model=_model;
    }

    FullNameColumn(SupervisorTableModel _model, byte b) {
        this(_model);
    }

    public final String getTitle() {
        return "Voller Name";
    }

    public final Class getType() {
        return String.class;
    }
    
    @Override
    public final Object getValue(int rowIndex) {
        return model.getSupervisor(rowIndex).getFullname();
    }
}
