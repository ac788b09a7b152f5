package SourceFile;

/**
 * A cache of loadable objects by key.
 */
public interface Cache extends Clearable {
    /** The object for the key: the cached one, or a newly created one. */
    Loadable create(Object key);

    /** Drops what the cache holds; a cache that stores nothing has nothing to drop. */
    @Override
    default void clear() {
    }

    /** Starts over as if new; the same as clear unless a cache says otherwise. */
    default void reset() {
        clear();
    }
}
