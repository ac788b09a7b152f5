/*
 * Editable, unsortable column for one kind of id of a Person. The PersonIdType chooses the kind
 * and the caller supplies the title, so this one class serves every id column in
 * ParticipantTableModel2.
 */
package SourceFile;

/**
 * Spalte mit einer System-ID der Person.
 */
public final class PersonIdColumn extends TableColumn2 {

    private PersonIdType idType;
    private String title;
    private ParticipantTableModel2 model;

    /**
     * Konstruktor.
     * 
     * @param idType
     *            Art der Id
     * @param title
     *            Titel der Spalte
     */
    public PersonIdColumn(ParticipantTableModel2 model, PersonIdType idType, String title) {
        this.model = model;
        this.idType = idType; 
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSortable() {
        return false;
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
    public void setRawValue(Object value, int rowIndex) {
        String newId = (String) value;

        // The text is stored as given under idType, with no trimming or format check, and getValue
        // reads the same key.
        model.getRow(rowIndex).setAttribute(idType, newId);
    }

    @Override
    public Object getValue(int rowIndex) {
        return model.getRow(rowIndex).getAttribute(idType);
    }
}
