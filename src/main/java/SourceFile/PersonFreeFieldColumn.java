/*
 * Editable text column for one free field of person data: the index picks the field on each row,
 * the title is the header, and values pass straight through setFree and getFree.
 */
package SourceFile;

/**
 * Freie Felder in den Personendaten.
 */
public final class PersonFreeFieldColumn extends TableColumn2 {

    private int index;
    private String title;
    private ParticipantTableModel2 model;

    /**
     * Feld in Teilnehmerdaten.
     * 
     * @param index
     *            Index des Feldes, ab 1
     * @param title
     *            Name des Feldes
     */
    public PersonFreeFieldColumn(ParticipantTableModel2 model, int index, String title) {
        this.model = model;
        this.index = index;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Class getType() {
        return String.class;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void setRawValue(Object value, int rowIndex) {
        String newValue = (String) value;
        model.getRow(rowIndex).setFree(index, newValue);
    }

    @Override
    public Object getValue(int rowIndex) {
        String val = model.getRow(rowIndex).getFree(index);
        // A field without a value shows as an empty string rather than null, so this column never
        // gives the table a null cell.
        return val == null ? "" : val;
    }
}
