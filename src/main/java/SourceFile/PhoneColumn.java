/*
 * Text column titled "Telefon" that returns the row supervisor's phone value unchanged, read from
 * SupervisorTableModel on each call.
 */
package SourceFile;

final class PhoneColumn extends TableColumn2 {
    private SupervisorTableModel model;

    private PhoneColumn(SupervisorTableModel _model) {
            model=_model;
    }

    PhoneColumn(SupervisorTableModel _model, byte b) {
            this(_model);
    }

    public final String getTitle() {
            return "Telefon";
    }

    public final Class getType() {
            return String.class;
    }
    
    @Override
    public final Object getValue(int rowIndex) {
        return model.getSupervisor(rowIndex).getPhone();
    }
}
