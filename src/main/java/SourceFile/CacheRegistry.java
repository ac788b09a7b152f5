package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Knows every cache of the program, so all of them can be cleared at once, e.g. after the data
 * was changed outside the program.
 */
public final class CacheRegistry {
    private static final Logger log = Logger.getLogger(CacheRegistry.class);

    private static final List<Clearable> caches = new ArrayList<Clearable>();

    private CacheRegistry() {
    }

    /** Adds the cache, unless it is registered already. */
    public static void register(Clearable cache) {
        synchronized (caches) {
            for (Clearable c : caches) {
                if (c == cache) return;
            }
            caches.add(cache);
        }
    }

    /** Clears every registered cache; one that fails does not stop the others. */
    public static void clearAll() {
        List<Clearable> copy;
        synchronized (caches) {
            copy = new ArrayList<Clearable>(caches);
        }
        for (Clearable c : copy) {
            try {
                c.clear();
            } catch (RuntimeException e) {
                log.error("could not clear cache " + c, e);
            }
        }
    }
}
