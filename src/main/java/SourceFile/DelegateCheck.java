package SourceFile;

/**
 * Decides per cell whether a renderer shows the cell as editable. An implementation answers one
 * of the two questions; the other one is its negation.
 */
public interface DelegateCheck {

    /** Whether the cell is shown read-only (greyed). */
    default boolean isReadOnly() {
        return !isEnabled();
    }

    /** Whether the cell is shown editable. */
    default boolean isEnabled() {
        return !isReadOnly();
    }
}
