package SourceFile;

/**
 * Responsible for translating the possible values of a position combo box used
 * in the extra document option panel.
 */
final class ItemTextFormatter implements CellRenderer {

    /**
     * The owning option panel that owns this formatter.
     */
    private ExtraDocumentOption owner;

    /**
     * Creates a new formatter for the given owner option panel.
     *
     * @param owner the owning option panel.
     */
    ItemTextFormatter(ExtraDocumentOption owner) {
        this.owner = owner;
    }

    @Override
    public final String describe(Object value) {
        // Renders no selection as an empty string.
        if (value == null) {
            return "";
        }
        // Positions show their localized text. Any other value falls back to toString.
        if (value instanceof CalibrationPosition) {
            return ((CalibrationPosition) value).getIntlString();
        }
        return value.toString();
    }
}
