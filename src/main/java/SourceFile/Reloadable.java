package SourceFile;

/**
 * An object whose data can go stale and be loaded again.
 */
public interface Reloadable {
    /** Whether the data held is still current. */
    boolean isValid();
}
