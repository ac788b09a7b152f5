/*
 * Date column for the supervisor table whose cells are built from the row user's last-login Long
 * on each read.
 */
package SourceFile;

/**
 * Anzeige des letzten Logins des Nutzers
 */
final class LastLoginColumn extends TableColumn2 {
    private SupervisorTableModel model;

    private LastLoginColumn(SupervisorTableModel model) {
            this.model=model;
    }

    LastLoginColumn(SupervisorTableModel model, byte b) {
            this(model);
    }

    public final String getTitle() {
            return "Letztes Login";
    }

    public final Class getType() {
            return DateValue.class;
    }
    
    @Override
    public final Object getValue(int rowIndex) {
        final Long date=model.getSupervisor(rowIndex).getLastLogin();
        // A user with no recorded login gives a null cell rather than a DateValue.
        if (date!=null) {
            return new DateValue(date);
        }
        return null;
    }
}
