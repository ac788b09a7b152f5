/*
 * Two test-data modes, each with an English label that toString returns for display.
 */
package SourceFile;

public enum TestDataMode {
    FILL_QUESTIONNAIRE("Fill questionnaires"),
    VIEW_DEFAULT_RESULT("Fetch default results");

    String label;

    TestDataMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
