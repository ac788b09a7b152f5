/*
 * Unsortable Integer column of the person table giving each row's id, 30 wide by default; the row
 * is looked up in the model on every call.
 */
package SourceFile;

/**
 * Id der Rohdaten.
 */
public final class PersonRawDataIdColumn extends TableColumn2 {

    /**
     * The table whose rows supply the ids; fixed at construction.
     */
    private ParticipantTableModel2 model;

    /**
     * Konstruktor.
     *
     * @param model
     *            an welche Tabelle ist die Spalte gebunden
     */
    protected PersonRawDataIdColumn(ParticipantTableModel2 model) {
        this.model = model;
    }

    @Override
    public String getTitle() {
        return "Rohdaten-ID";
    }

    @Override
    public Class getType() {
        return Integer.class;
    }

    @Override
    public int getDefaultWidth() {
        return 30;
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    public Object getValue(int rowIndex) {
        return model.getRow(rowIndex).getId();
    }
}
