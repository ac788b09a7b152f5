/*
 * Two exam-regulation modes, each with a stored key and a display label. fromKey maps a stored key
 * back to a constant, and toString returns the label.
 */
package SourceFile;

/**
 * Prüfungsordnung.
 */
public enum ExamRegulationMode {
    NONE("none", "Keine"),
    EXAM_REGULATION_ELEMENTS("exam.reg.elem", "Prüfungsordnungen");

    public String key;
    private String label;

    ExamRegulationMode(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public static ExamRegulationMode fromKey(String key) {
        // Any other key, null included, gives NONE.
        if (EXAM_REGULATION_ELEMENTS.key.equals(key)) {
            return EXAM_REGULATION_ELEMENTS;
        }
        return NONE;
    }

    @Override
    public String toString() {
        return label;
    }
}
