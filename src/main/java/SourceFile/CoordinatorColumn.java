/*
 * Boolean column titled "Koordinator" that shows whether the supervisor in the row has the
 * coordination flag, read from SupervisorTableModel on each call.
 */
package SourceFile;

final class CoordinatorColumn extends TableColumn2 {
    private SupervisorTableModel model;

    private CoordinatorColumn(SupervisorTableModel _model) {
            model=_model;
    }

    CoordinatorColumn(SupervisorTableModel _model, byte b) {
            this(_model);
    }

    public final String getTitle() {
            return "Koordinator";
    }

    public final Class getType() {
            return Boolean.class;
    }
    
    @Override
    public final Object getValue(int rowIndex) {
        return model.getSupervisor(rowIndex).isCoordination();
    }
}
