/*
 * Editable name column for the Person rows of a ParticipantTableModel2 that refuses blank or
 * overlong names.
 */
package SourceFile;

/**
 * Tabellenspalte mit dem Verwendungsname, der auch geaendert werden kann.
 */
public class PersonNameColumn extends TableColumn2 {

    private ParticipantTableModel2 model;

    /**
     * Konstruktor.
     *
     * @param model
     *            an welche Tabelle ist die Spalte gebunden
     */
    protected PersonNameColumn(ParticipantTableModel2 model) {
        this.model = model;
    }

    @Override
    public String getTitle() {
        return "Name";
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
        return 80;
    }

    @Override
    public int getMaxWidth() {
        return 100;
    }

    @Override
    public void setRawValue(Object value, int rowIndex) {
        String newName = (String) value;

        Person part = model.getRow(rowIndex);
        // Blankness is tested on the trimmed text but the limit on the raw text, so "   " and a
        // 101-character value are both refused. The row is then passed back unchanged to redraw
        // the old name. An accepted name is stored untrimmed, and a null value throws.
        if (newName.trim().length() == 0 || newName.length() > 100) {
            model.setRow(rowIndex, part);
            return;
        }
        part.setName(newName);
    }

    @Override
    public Object getValue(int rowIndex) {
        return model.getRow(rowIndex).getName14();
    }
}
