/*
 * Editable e-mail column over the Person rows of a ParticipantTableModel2: formatCell returns an
 * error text for an invalid address, and setRawValue stores the trimmed text.
 */
package SourceFile;

import de.talvano.common.Stuff;

/**
 * Tabellenspalte mit Email-Addresse, die eingeblendet und veraendert werden kann.
 */
public final class EditableEmailColumn extends TableColumn2 {

    private ParticipantTableModel2 model;

    /**
     * Konstruktor.
     *
     * @param model
     *            an welche Tabelle ist die Spalte gebunden
     */
    protected EditableEmailColumn(ParticipantTableModel2 model) {
        this.model = model;
    }

    @Override
    public String getTitle() {
        return "E-Mail";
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
        return 120;
    }

    @Override
    public int getMaxWidth() {
        return 120;
    }

    @Override
    public String formatCell(int rowIndex, Object value) {
        String address = (String) value;
        // A blank address counts as valid, null counts as invalid, and any other text must pass
        // Stuff.isValidEmail. Returning null marks the cell as valid.
        boolean valid = address != null && (address.trim().isEmpty() || Stuff.isValidEmail(address));
        if (!valid) {
            return "Die E-Mail-Adresse ist ungültig.";
        }
        return null;
    }

    @Override
    public void setRawValue(Object value, int rowIndex) {
        String newEmail = (String) value;

        Person part = model.getRow(rowIndex);
        part.setEmail(newEmail.trim());
    }

    @Override
    public Object getValue(int rowIndex) {
        return model.getRow(rowIndex).getEmail();
    }
}
