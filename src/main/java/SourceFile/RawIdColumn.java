/*
 * Unsortable Integer column giving each comment's raw-data id, read from the Comment that
 * CensorshipTableModel.getRow returns.
 */
package SourceFile;

final class RawIdColumn extends TableColumn2 {
    private CensorshipTableModel table;

    RawIdColumn(CensorshipTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Raw-ID";
    }

    @Override
    public final Class getType() {
        return Integer.class;
    }

    @Override
    public final Object getValue(int row) {
        return table.getRow(row).getRawDataId();
    }

    @Override
    public final boolean isSortable() {
        return false;
    }

}
