package SourceFile;

/**
 * What the course list of the web portal shows in its rating columns: nothing, the number of
 * ratings, the links to the profile and detail results, or both.
 */
public enum RatingColumnsMode {
    NONE("Keine"),
    COUNT("Anzahl der Bewertungen"),
    LINKS("Links auf Auswertungen"),
    COUNT_AND_LINKS("Anzahl und Links");

    public final String label;

    RatingColumnsMode(String label) {
        this.label = label;
    }

    public static String defaultLabel() {
        return COUNT_AND_LINKS.label;
    }

    public static String[] allLabels() {
        RatingColumnsMode[] modes = values();
        String[] labels = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            labels[i] = modes[i].label;
        }
        return labels;
    }

    @Override
    public String toString() {
        return label;
    }
}
