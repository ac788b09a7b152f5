/*
 * Editable check-box column showing whether each course's results are public. Reading turns a
 * missing flag into false. An edit goes from setRawValue to setPublished, which sets the flag on
 * the row's course and saves it with writeChanges.
 */
package SourceFile;

/**
 * Whether the results of the course are public; editable as a check box.
 */
public class ResultPublishedColumn extends TableColumn2 {

    private final EntityTableModelBase source;

    public ResultPublishedColumn(EntityTableModelBase source) {
        this.source = source;
    }

    @Override
    public String getTitle() {
        return "Ergebnisse \u00f6ffentlich";
    }

    public Class getType() {
        return Boolean.class;
    }

    public int getDefaultWidth() {
        return 80;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    public boolean isSortable() {
        return true;
    }

    @Override
    public Object getValue(int row) {
        return getPublished(row);
    }

    public Boolean getPublished(int row) {
        Boolean published = source.getEntity(row).getResultsPublic();
        // A course with no stored flag shows as unchecked: null gives Boolean.FALSE.
        return published == null ? Boolean.FALSE : published;
    }

    public void setRawValue(Object value, int row) {
        setPublished((Boolean) value, row);
    }

    /** Stores the flag on the course at once. */
    public void setPublished(Boolean published, int row) {
        Course2 course = source.getEntity(row);
        // A null value from the editor is stored as false.
        course.setResultsPublic(published != null && published.booleanValue());
        // Each cell edit is written to the course straight away.
        course.writeChanges();
    }
}
