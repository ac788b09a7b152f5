package SourceFile;

/**
 * Zeigt an, ob die Person mit einem Dozenten-Account verknuepft ist.
 */
public class LecturerAccountColumn2 extends TableColumn2 {

    private ParticipantTableModel2 model;

    /**
     * Konstruktor.
     *
     * @param model
     *            an welche Tabelle ist die Spalte gebunden
     */
    protected LecturerAccountColumn2(ParticipantTableModel2 model) {
        this.model = model;
    }

    @Override
    public String getTitle() {
        return "Dozenten-Konto";
    }

    @Override
    public Class getType() {
        return String.class;
    }

    @Override
    public int getDefaultWidth() {
        return 45;
    }

    @Override
    public Object getValue(int rowIndex) {
        Person per = model.getRow(rowIndex);
        // Returns the text "ja" or "nein" rather than a Boolean, to match the declared String
        // type.
        return per.userLink.isLinked() ? "ja" : "nein";
    }
}
