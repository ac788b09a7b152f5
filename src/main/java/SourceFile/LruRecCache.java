/*
 * A LinkedHashMap that drops its eldest entry, in insertion order, whenever an insertion takes it
 * past 2000 entries.
 */
package SourceFile;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruRecCache extends LinkedHashMap {
    private RecDataCache owner;

    LruRecCache(RecDataCache owner) {
        this.owner = owner;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        return this.size() > 2000;
    }
}
