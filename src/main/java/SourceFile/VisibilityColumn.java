/*
 * Reuses ResultPublishedColumn but binds it to the event's public flag: reads go through isPublic
 * and writes through setResultsPublic, both reached via EventVisibilityTableModel.getEntity.
 */
package SourceFile;

final class VisibilityColumn extends ResultPublishedColumn {
    private EventVisibilityTableModel table;

    VisibilityColumn(EventVisibilityTableModel table) {
        super(table);
        this.table = table;
    }

    @Override
    public final Object getValue(int row) {
        return getPublished(row);
    }

    @Override
    public final Boolean getPublished(int row) {
        return table.getEntity(row).isPublic();
    }

    @Override
    public final void setRawValue(Object value, int row) {
        // The value must be a Boolean: another type throws ClassCastException, and null throws
        // NullPointerException at booleanValue.
        setPublished((Boolean) value, row);
    }

    @Override
    public final void setPublished(Boolean published, int row) {
        table.getEntity(row).setResultsPublic(published.booleanValue());
    }

    @Override
    public final String getTitle() {
        return "Sichtbar";
    }

    @Override
    public final int getDefaultWidth() {
        return 60;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isSortable() {
        return true;
    }

}
