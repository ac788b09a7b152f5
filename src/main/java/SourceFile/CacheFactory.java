package SourceFile;

/**
 * Builds the cache for a kind of database object from the factory that creates them.
 */
public final class CacheFactory {
    private CacheFactory() {
    }

    public static ObjectCache create(ObjectFactory factory) {
        return new ObjectCache(factory);
    }

    public static ObjectCache create(CacheEntryFactory factory) {
        return new ObjectCache(factory);
    }
}
