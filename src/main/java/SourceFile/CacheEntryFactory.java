package SourceFile;

/**
 * Creates the entries of a Cache by key.
 */
public interface CacheEntryFactory {
    Loadable create(Object key);

    /** Tells the factory which cache it serves. */
    void register(Cache manager);
}
