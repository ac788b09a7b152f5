package SourceFile;

/**
 * Two or one column determination for answer sheets.
 */
public enum ColumnCount {

    /**
     * The default amount of columns (two).
     */
    TWO_COL(Messages.getDefaultMessage("answersheet.colcount.two")),
    /**
     * Use only one column.
     */
    ONE_COL(Messages.getDefaultMessage("answersheet.colcount.one"));

    /**
     * The label text for an instance of this enum.
     */
    private String label;

    /**
     * Hidden constructor.
     *
     * @param label the text representation of this enum value.
     */
    private ColumnCount(String label) {
        // Labels are translated once, when the enum is initialized. AnswerSheetColumnsOption
        // persists name(), so renaming a constant orphans stored values.
        this.label = label;
    }

    /**
     * Delivers a text representation of this enum.
     *
     * @return the text representation of this enum (already translated)
     */
    @Override
    public final String toString() {
        return label;
    }

}
