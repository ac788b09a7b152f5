/*
 * Two ways of mapping course and event types onto category and type. fromCode turns a stored code
 * back into a constant, and toString gives the German description for display.
 */
package SourceFile;

public enum CourseGroupingMode {
    NONE("none", "Kurstyp = Kategorie; Ereignistyp = Typ"),
    SWITCHED("switched", "Kurstyp = Typ; Ereignistyp = Kategorie");

    public String code;
    private String description;

    CourseGroupingMode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public static CourseGroupingMode fromCode(String code) {
        // Any code other than "switched", null included, yields NONE.
        if (SWITCHED.code.equals(code)) {
            return SWITCHED;
        }
        return NONE;
    }

    @Override
    public String toString() {
        return description;
    }
}
