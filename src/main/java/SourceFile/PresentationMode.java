package SourceFile;

/**
 * How an online questionnaire is split into pages. The setting stores the label.
 */
public enum PresentationMode {
    /** All questions in one step; block filters hide nothing. */
    NO_STEPS("n", "Alle Fragen ohne Filter auf einer Seite"),
    /** All questions on one page, filters still apply. */
    ALL_AT_ONCE("a", "Alle Fragen auf einer Seite"),
    /** A new page for every heading of the top level. */
    HEADING_BY_HEADING("h", "Eine Überschrift pro Seite"),
    /** A new page for every question. */
    ONE_BY_ONE("o", "Eine Frage pro Seite");

    /**
     * Interner Code
     */
    public final String code;

    /**
     * Freitext für die Oberfläche, zugleich der gespeicherte Wert
     */
    private final String label;

    PresentationMode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static String defaultLabel() {
        return HEADING_BY_HEADING.label;
    }

    /**
     * Labels in declaration order.
     */
    public static String[] allLabels() {
        PresentationMode[] modes = values();
        String[] labels = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            labels[i] = modes[i].label;
        }
        return labels;
    }

    /**
     * An unknown or null label gives the default mode.
     */
    public static PresentationMode fromLabel(String label) {
        for (PresentationMode m : values()) {
            if (Messages.equalsLocalized(m.label, label)) {
                return m;
            }
        }
        return HEADING_BY_HEADING;
    }

    @Override
    public String toString() {
        return label;
    }
}
