package SourceFile;

/**
 * Builds caches: objects from an ObjectFactory are kept until cleared; entries of a
 * CacheEntryFactory are kept softly and fetched again after a minute (TimedSoftCache).
 */
public final class CacheManager {
    private CacheManager() {
    }

    public static ObjectCache create(ObjectFactory factory) {
        return new ObjectCache(factory);
    }

    public static Cache create(CacheEntryFactory factory) {
        TimedSoftCache cache = new TimedSoftCache(factory);
        factory.register(cache);
        return cache;
    }
}
