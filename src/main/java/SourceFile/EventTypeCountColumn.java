/*
 * Column of an EventTypeTableModel giving the number of courses of each course type, read from the
 * item's typeData; its column class is Integer and it cannot be sorted.
 */
package SourceFile;

final class EventTypeCountColumn extends TableColumn2 {
    private EventTypeTableModel model;

    EventTypeCountColumn(
            EventTypeTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Anzahl Veranstaltungen";
    }

    @Override
    public final Class getColumnClass() {
        return Integer.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        return model.getItem(rowIndex).
                typeData.getCourseCount();
    }

    @Override
    public final boolean isSortable() {
        return false;
    }
}
