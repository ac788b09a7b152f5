/*
 * Unsortable string column showing the value of getKvvId on each comment's event, reached through
 * CensorshipTableModel.getRow.
 */
package SourceFile;

final class EventNumberColumn extends TableColumn2 {
    private CensorshipTableModel table;

    EventNumberColumn(CensorshipTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Veranst.-Nummer";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final Object getValue(int row) {
        return table.getRow(row).getEvent().getKvvId();
    }

    @Override
    public final boolean isSortable() {
        return false;
    }

}
