/*
 * Column of the person table for first names, typed as String, 80 wide by default and capped at
 * 100; each read and write fetches the row object anew from the model.
 */
package SourceFile;

/**
 * Editable text column whose getValue and setRawValue both go through the row's first name.
 */
public class PersonFirstNameColumn extends TableColumn2 {

    /**
     * The model whose rows hold the persons; set once in the constructor and read on every access.
     */
    private ParticipantTableModel2 tableModel;

    protected PersonFirstNameColumn(ParticipantTableModel2 tableModel) {
        this.tableModel = tableModel;
    }

    @Override
    public final String getTitle() {
        return "Vorname";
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
        return 80;
    }

    @Override
    public final int getMaxWidth() {
        return 100;
    }

    @Override
    public final void setRawValue(Object o, int rowIndex) {
        // The cast assumes the editor hands back a String; any other value type fails here with a
        // ClassCastException.
        final String s = (String)o;
        tableModel.getRow(rowIndex).setFirstName(s);
    }

    @Override
    public final Object getValue(final int rowIndex) {
        return tableModel.getRow(rowIndex).getFirstName();
    }
}
