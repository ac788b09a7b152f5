/*
 * Presents and edits the free-text "Zusatz" field of each participant row in a
 * ParticipantTableModel2. Reads and writes both go through tableModel.getRow(rowIndex), so they
 * always act on the row currently at that index.
 */
package SourceFile;

public final class AdditionColumn extends TableColumn2 {

    private ParticipantTableModel2 tableModel;

    protected AdditionColumn(ParticipantTableModel2 tableModel) {
        this.tableModel = tableModel;
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    @Override
    public final String getTitle() {
        return "Zusatz";
    }

    @Override
    public final Class getType() {
        return String.class;
    }

    @Override
    public final boolean isSortable() {
        return false;
    }

    @Override
    public final int getDefaultWidth() {
        return 30;
    }

    @Override
    public final void setRawValue(Object o, int rowIndex) {
        final String s = (String)o;
        tableModel.getRow(rowIndex).setAdditional(s);
    }


    @Override
    public final Object getValue(final int rowIndex) {
        return tableModel.getRow(rowIndex).getAdditional();
    }
}
