package SourceFile;

/**
 * Which recognized answers are shown in the verifier: the choices of the plausibility check of
 * an exam, each standing for one needs-correction decider. Stored under its db id.
 */
public enum NeedsCorrectionValue implements LocalizedEnum {
    NEEDS_CORR_VAL_STD("Nur Einfachauswahl mit mehr als einem Kreuz"),
    NEEDS_CORR_ALL_UNMARKED("Auch Fragen ohne Kreuz"),
    NEEDS_CORR_ONLY_UNMARKED("Nur Fragen ohne Kreuz"),
    NEEDS_CORR_DIFFERING_MARK_NUMS("Fragen mit falscher Anzahl an Kreuzen"),
    NEEDS_CORR_DIFFERING_MARKS("Fragen, die nicht vollständig richtig beantwortet sind"),
    NEEDS_CORR_NONE("Keine Fragen");

    private final String text;

    NeedsCorrectionValue(String text) {
        this.text = text;
    }

    @Override
    public String getDbId() {
        return name();
    }

    @Override
    public String getIntlString() {
        return text;
    }

    /** The value stored under the db id, or NEEDS_CORR_VAL_STD for an unknown or missing id. */
    public static NeedsCorrectionValue fromDbId(String dbId) {
        for (NeedsCorrectionValue value : values()) {
            if (value.getDbId().equals(dbId)) {
                return value;
            }
        }
        return NEEDS_CORR_VAL_STD;
    }
}
