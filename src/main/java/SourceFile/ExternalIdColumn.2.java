package SourceFile;

/**
 * Tabellenspalte mit externer ID der Person, die eingeblendet und veraendert werden kann.
 */
public final class ExternalIdColumn extends TableColumn2 {

    private ParticipantTableModel2 model;

    /**
     * Konstruktor.
     *
     * @param model
     *            an welche Tabelle ist die Spalte gebunden
     */
    protected ExternalIdColumn(ParticipantTableModel2 model) {
        this.model = model;
    }

    @Override
    public String getTitle() {
        return "Externe ID";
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
    public boolean isSortable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String formatCell(int rowIndex, Object value) {
        // Blank ids skip the duplicate check and are always reported as fine.
        String idValue = (String) value;

        // ist die ID bei einer anderen Person schon vergeben?
        if (!idValue.trim().isEmpty()) {
            Person part = model.getRow(rowIndex);
            // An id counts as taken only when another person with the same subject holds it. The
            // row's own person matching by id passes, so re-entering the current id gives no
            // message.
            Person other = Person.findByExtIdAndSubject(idValue, part.getSubject());
            if (other != null && !other.getId().equals(part.getId())) {
                return new StringBuilder("Die externe ID ").append(idValue).append(" ist bereits vergeben.").toString();
            }
        }
        return null;
    }

    @Override
    public void setRawValue(Object value, int rowIndex) {
        // The value is stored exactly as entered; the duplicate check in formatCell only reports.
        String idValue = ((String) value);

        Person part = model.getRow(rowIndex);
        part.setExtId(idValue);
    }

    @Override
    public Object getValue(int rowIndex) {
        return model.getRow(rowIndex).getExtId();
    }
}
