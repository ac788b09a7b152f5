/*
 * Lists chart kinds, each tied to a German display text. fromDescription maps such a text back to
 * its constant by exact match, or returns null when none matches.
 */
package SourceFile;

/**
 * Die enum enhält verschiedene Diagrammarten.
 */
public enum ChartType {

    LINE("Profillinie"),
    BAR("Balken"),
    POINT("Punkt"),
    DOTTED_LINE("Gestrichelte Linie");

    ChartType(String description) {
        this.description = description;
    }

    public String description;

    public static ChartType fromDescription(String description) {
        for (ChartType type : values()) {
            if (type.description.equals(description)) {
                return type;
            }
        }
        return null;
    }
}
