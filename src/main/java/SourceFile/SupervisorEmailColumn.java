/*
 * A table column that shows each row's supervisor e-mail as a string, read from the
 * SupervisorTableModel on every getValue call.
 */
package SourceFile;

final class SupervisorEmailColumn extends TableColumn2 {
    private SupervisorTableModel model;

    private SupervisorEmailColumn(SupervisorTableModel _model) {
            model=_model;
    }

    SupervisorEmailColumn(SupervisorTableModel _model, byte b) {
            this(_model);
    }

    public final String getTitle() {
        return "E-Mail";
    }

    public final Class getType() {
        return String.class;
    }
    
    /**
     * The row's supervisor e-mail, shown as stored.
     */
    @Override
    public final Object getValue(int rowIndex) {
        return model.getSupervisor(rowIndex).getEmail();
    }
}
