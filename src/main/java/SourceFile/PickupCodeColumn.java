package SourceFile;

/**
 * Spalte für den Abholcode des Preises, in der Tabelle mit den Preisen.
 */
final class PickupCodeColumn extends TableColumn2 {

    private final PrizeTableModel table;

    PickupCodeColumn(final PrizeTableModel table, final byte unused) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Abholcode";
    }

    public final Class getType() {
        return String.class;
    }

    public final int getDefaultWidth() {
        return 80;
    }

    @Override
    public final Object getValue(final int row) {
        return table.getPrize(row).getCode();
    }
}
