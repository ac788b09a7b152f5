package SourceFile;

/**
 * What one generated file covers: a survey, a person, a participant, a category, or the summary
 * of everything. A file name pattern is resolved against the objects of its scope.
 */
public enum EvaluationScope {
    SURVEY("Befragung"),
    PERSON("Person"),
    PARTICIPANT("Teilnehmende"),
    CATEGORY("Kategorie"),
    SUMMERY("Zusammenfassung");

    public final String label;

    EvaluationScope(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
