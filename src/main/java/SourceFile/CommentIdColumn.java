package SourceFile;

/**
 * Unsortable Integer column showing each comment's own id, taken from the Comment that
 * CensorshipTableModel.getRow returns.
 */
final class CommentIdColumn extends TableColumn2 {
    private CensorshipTableModel table;

    CommentIdColumn(CensorshipTableModel table) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Kommentar-ID";
    }

    @Override
    public final Class getType() {
        return Integer.class;
    }

    @Override
    public final Object getValue(int row) {
        return table.getRow(row).getId();
    }

    @Override
    public final boolean isSortable() {
        return false;
    }

}
