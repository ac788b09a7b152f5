package SourceFile;

/**
 * Aufzählung der Sortierungsmodi für die Startseite
 */
public enum SortOrder {
    BY_NAME("n", "Name"),
    BY_KVVID("k", "Nummer"),
    BY_DOZENT("d", "Dozent/in"),
    RANDOM("r", "Zufällig")
    ;

    /**
     * Interner Code für die db
     */
    public String code;

    /**
     * Freitext für die Oberfläche
     */
    private String label;

    /**
     * Erzeugt eine neue Instanz dieser Aufzählung.
     * @param code kürzel für die DB
     * @param label Freitext
     */
    SortOrder(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public static String getDefaultLabel() {
        return SortOrder.BY_NAME.label;
    }

    /**
     * Labels come in declaration order, so the first is the default label returned by
     * getDefaultLabel.
     */
    public static String[] getLabels() {
        String[] labels;
        labels = new String[SortOrder.values().length];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = SortOrder.values()[i].label;
        }

        return labels;
    }

    /**
     * An unknown or null label falls back to BY_NAME instead of null, so callers always get a sort
     * order.
     */
    public static SortOrder fromLabel(String label) {
        for (final SortOrder m : SortOrder.values()) {
            if (Messages.equalsLocalized(m.label, label)) {
                return m;
            }
        }
        return SortOrder.BY_NAME;
    }
}
