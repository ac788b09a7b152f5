/*
 * Ways ExamRoomPanel can group its output, each carrying the German text shown in the grouping
 * combo.
 */
package SourceFile;

enum GroupingMode {
    LPA("Landesprüfungsamt"),
    LPA_SAAL("Landesprüfungsamt und Saal"),
    NONE("Keine");

    String label;
    static final TextDescriber LABEL_CONVERTER = new GroupingModeLabeler();

    GroupingMode(String label) {
        this.label = label;
    }
}
