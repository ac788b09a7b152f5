/*
 * Lists the exam types, each with a short code and a German description; FORMATTER turns a type
 * into display text.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum ExamType {
    PP("PP", "Psychologische Psychotherapie"),
    KJP("KJP", "Kinder- und Jugendlichenpsychotherapie"),
    P1("P1", "1. Abschnitt Pharmazie"),
    M1("M1", "1. Abschnitt Medizin"),
    M2("M2", "2. Abschnitt Medizin");

    public static final TextDescriber FORMATTER = new ExamTypeFormatter();

    @NonNls
    String code;
    String description;

    ExamType(String kuerzel, String bezeichnung) {
        this.code = kuerzel;
        this.description = bezeichnung;
    }

    /**
     * Matches the code exactly and case-sensitively; an unknown or null code falls back to M1, so
     * callers never get null.
     */
    public static ExamType fromCode(String code) {
        for (ExamType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return M1;
    }
}
