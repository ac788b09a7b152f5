/*
 * Supplies the censorship table's event-name column, read for each row from the Comment that
 * CensorshipTableModel.getRow returns.
 */
package SourceFile;

final class CensorshipEventColumn extends TableColumn2 {
    private CensorshipTableModel table;

    CensorshipEventColumn(CensorshipTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Veranstaltung";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(int row) {
        // Goes from the comment to its event to the name with no null check, so a comment without
        // an event fails here.
        return table.getRow(row).getEvent().getName();
    }

}
