package SourceFile;

/**
 * Enum constants representing the states of a three-state checkbox.
 *
 */
public enum TriState {

    /** Checkbox checked. */
    TRUE(1),

    /** Checkbox neither true nor false. */
    NEUTRAL(-2),

    /** Checkbox unchecked. */
    FALSE(0);

    /** The stored value of the state. */
    public final int value;

    /**
     * Ctor.
     *
     * @param v the stored value
     */
    TriState(final int v) {
        this.value = v;
    }

    /**
     * Compute next Triselectionstate. Selection order is 1) TRUE 2) NEUTRAL 3) FALSE.
     *
     * @param allowNeutral if false, skip directly from TRUE to FALSE
     * 
     * @return the next state
     */
    public final TriState next(final boolean allowNeutral) {
        // The states cycle TRUE, NEUTRAL, FALSE, TRUE. Without allowNeutral the cycle is TRUE,
        // FALSE, TRUE, but NEUTRAL still moves to FALSE.
        switch (this) {
        case TRUE:
            return allowNeutral ? NEUTRAL : FALSE;
        case NEUTRAL:
            return FALSE;
        default:
            return TRUE;
        }
    }

    /**
     * Create TriState from stored value.
     *
     * @param num the value
     * @return a TriState
     */
    public static TriState fromValue(final Integer num) {
        // The Integer is unboxed here, so values are compared and not references. Null and any
        // value other than 1 or -2 both give FALSE.
        if (num == null || num == FALSE.value) {
            return FALSE;
        }
        if (num == NEUTRAL.value) {
            return NEUTRAL;
        }
        if (num == TRUE.value) {
            return TRUE;
        }
        return FALSE;
    }

}
