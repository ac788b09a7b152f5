package SourceFile;

import de.talvano.zensus.paper.NeedsCorrectionReason;

/**
 * Whether questions with a corrected box go to the verifier, and when. Each strategy carries the
 * reason that is reported for such a question.
 */
public enum CorrectionVerifying implements LocalizedEnum {
    DISABLED("Korrekturen nicht prüfen", null),
    AT_LEAST_ONE_CORRECTED("Fragen mit mindestens einer Korrektur prüfen",
            "Bei der Frage wurde mindestens ein Kästchen korrigiert."),
    AT_LEAST_ONE_CORRECTED_NO_MARK("Fragen mit Korrektur und ohne Kreuz prüfen",
            "Bei der Frage wurde mindestens ein Kästchen korrigiert und keines angekreuzt."),
    MC_AT_LEAST_ONE_CORRECTED_MARK_COUNT_MISMATCH("Fragen mit Korrektur und abweichender Anzahl an Kreuzen prüfen",
            "Bei der Frage wurde korrigiert und die Anzahl der Kreuze weicht von der erwarteten ab.");

    private final String text;

    /** the reason reported for a question this strategy sends to the verifier; null for DISABLED */
    public final NeedsCorrectionReason reason;

    CorrectionVerifying(String text, String reasonText) {
        this.text = text;
        this.reason = reasonText == null ? null : new VerifyReason(reasonText);
    }

    @Override
    public String getDbId() {
        return name();
    }

    @Override
    public String getIntlString() {
        return text;
    }

    /** The strategy stored under the db id, or DISABLED for an unknown or missing id. */
    public static CorrectionVerifying fromDbId(String dbId) {
        for (CorrectionVerifying value : values()) {
            if (value.getDbId().equals(dbId)) {
                return value;
            }
        }
        return DISABLED;
    }

    private static final class VerifyReason implements NeedsCorrectionReason {
        private final String text;

        VerifyReason(String text) {
            this.text = text;
        }

        @Override
        public String getReason() {
            return text;
        }

        @Override
        public boolean isIgnorable() {
            return false;
        }
    }
}
