/*
 * Table column that shows and edits a person's academic title, reading and writing the Person held
 * at a row of the bound ParticipantTableModel2.
 */
package SourceFile;

/**
 * Akademischer Titel.
 */
public class AcademicTitleColumn extends TableColumn2 {

    private ParticipantTableModel2 model;

    /**
     * Konstruktor.
     *
     * @param model
     *            an welche Tabelle ist die Spalte gebunden
     */
    protected AcademicTitleColumn(ParticipantTableModel2 model) {
        this.model = model;
    }

    @Override
    public String getTitle() {
        return "Titel";
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public Class getType() {
        return String.class;
    }

    @Override
    public int getDefaultWidth() {
        return 40;
    }

    @Override
    public int getMaxWidth() {
        return 30;
    }

    @Override
    public void setRawValue(Object value, int rowIndex) {
        String newTitle = (String) value;

        Person part = this.model.getRow(rowIndex);
        // A title longer than 30 characters is refused. The unchanged Person is put back through
        // setRow, whose row-update event makes the table show the old title again, and nothing is
        // stored. A null value throws at length().
        if (newTitle.length() > 30) {
            this.model.setRow(rowIndex, part);
            return;
        }
        part.setTitle(newTitle);
    }

    @Override
    public Object getValue(int rowIndex) {
        return this.model.getRow(rowIndex).getTitle();
    }
}
