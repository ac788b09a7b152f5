package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * Aufzählung der Auswertungsmodi
 */
public enum ViewMode {
    PROFIL("p", 1),
    DETAIL("b", 2)
    ;


    /**
     * Interner Code als String in der DB
     */
    private String code;

    /**
     * Reihenfolge in der DB
     */
    private int rank;

    /**
     * Erzeugt eine neue Instanz dieser Aufzählung.
     *
     * @param internalCode interner Code für das Datenmodell
     * @param ordinal Reihenfolge
     *
     */
    ViewMode(@NonNls String internalCode, int ordinal) {
        code = internalCode;
        rank = ordinal;
    }

    /**
     * Returns null for an unknown or null code, so callers must handle a missing mode.
     */
    public static ViewMode fromCode(String code) {
        for (ViewMode m : ViewMode.values()) {
            if (Messages.equalsCollated(m.code, code)) {
                return m;
            }
        }
        return null;
    }
}
