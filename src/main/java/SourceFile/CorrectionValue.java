package SourceFile;

/**
 * How boxes that were filled in to correct a mark count: as a correction (ignored), as a mark, or
 * as a mark only when it is the single corrected box of a single-selection question (or of a digit
 * line). Stored under its db id in the correction settings of an exam.
 */
public enum CorrectionValue implements LocalizedEnum {
    VAL_CORR_ALWAYS("Ausgefüllte Kästchen gelten als Korrektur"),
    VAL_CORR_DISABLE("Ausgefüllte Kästchen gelten als Kreuz"),
    VAL_CORR_NOT_ONE_AND_SINGLESEL("Als Kreuz nur, wenn es bei Einfachauswahl das einzige ist");

    private final String text;

    CorrectionValue(String text) {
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

    /** The value stored under the db id, or VAL_CORR_ALWAYS for an unknown or missing id. */
    public static CorrectionValue fromDbId(String dbId) {
        for (CorrectionValue value : values()) {
            if (value.getDbId().equals(dbId)) {
                return value;
            }
        }
        return VAL_CORR_ALWAYS;
    }
}
