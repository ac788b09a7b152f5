/*
 * Table column showing, for each row of the prize table model, the time until which that prize is
 * reserved, as a date value.
 */
package SourceFile;

import java.util.Date;

/**
 * Spalte für das Ende der Reservierung des Preises, in der Tabelle mit den Preisen.
 */
final class ReservedUntilColumn extends TableColumn2 {

    private final PrizeTableModel table;

    ReservedUntilColumn(final PrizeTableModel table, final byte unused) {
        this.table = table;
    }

    @Override
    public final String getTitle() {
        return "Reserviert bis";
    }

    public final Class getType() {
        return DateValue.class;
    }

    public final int getDefaultWidth() {
        return 80;
    }

    @Override
    public final Object getValue(final int row) {
        final Long until = table.getPrize(row).getLockedUntil();
        // A prize with no lock time still gets a DateValue, holding a null Date, rather than a
        // null cell value.
        return new DateValue(until == null ? null : new Date(until.longValue()));
    }
}
