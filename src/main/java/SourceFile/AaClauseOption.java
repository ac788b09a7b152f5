package SourceFile;

/**
 * The sliding clause ("Gleitklausel") of a grading schema: an extra grade boundary computed from
 * the exam results (see AaClauseCalculator). It takes part in the grade statistics like any other
 * grade key.
 */
public class AaClauseOption extends GradeKey {

    /** Whether the computed clause is currently valid; one clause is active at a time. */
    private static boolean aaClauseValid;

    /** Name shown for the clause. */
    public String text;

    /** Points (in thousandths) at which the clause boundary lies. */
    public final Integer clauseIndex;

    public AaClauseOption(int points, String label) {
        super(Integer.valueOf(points), label);
        this.text = label;
        this.clauseIndex = Integer.valueOf(points);
    }

    /** Renames the clause; the grade label follows the name. */
    public final void setAaClauseName(String name) {
        this.text = name;
        setLabel(name);
    }

    public final void setAaClauseValid(boolean valid) {
        aaClauseValid = valid;
    }

    public static boolean isAaClauseValid() {
        return aaClauseValid;
    }
}
