package SourceFile;

/**
 * A cache of objects loaded from the database whose entries can be marked stale as a whole.
 */
public interface Caching extends LoadableFactory {
    /** Marks every cached object stale, so it loads its data again on next use. */
    void invalidate();
}
