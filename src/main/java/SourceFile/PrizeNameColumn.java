package SourceFile;

/**
 * Column of the prizes table with the name of the prize; the name can be edited in the cell.
 */
final class PrizeNameColumn extends TableColumn2 {

    /** Longest name the database column holds. */
    private static final int MAX_LENGTH = 255;

    private final PrizeTableModel table;

    PrizeNameColumn(final PrizeTableModel table, final byte unused) {
        super();
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Name";
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final int getDefaultWidth() {
        return 60;
    }

    /**
     * Sets the name of the row's prize. An empty or too long name is refused and the row shows
     * the old name again.
     */
    @Override
    public final void setRawValue(final Object value, final int row) {
        Prize prize = table.getPrize(row);
        String newValue = value == null ? "" : ((String) value).trim();
        if (newValue.length() == 0 || newValue.length() > MAX_LENGTH) {
            table.updateRow(row, prize);
            return;
        }
        prize.setName(newValue);
    }

    @Override
    public final Object getValue(final int row) {
        return table.getPrize(row).getName();
    }
}
