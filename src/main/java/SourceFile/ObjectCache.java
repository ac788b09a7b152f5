package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Keeps the objects a factory creates, one per key: asking again for a key gives the same
 * object until the cache is cleared or the object is loaded again. Registers itself with
 * CacheRegistry and with its factory.
 */
public final class ObjectCache implements Caching, Cache {
    private final Function<Object, Loadable> creator;
    private final Map<Object, Loadable> entries = new HashMap<Object, Loadable>();

    ObjectCache(ObjectFactory factory) {
        this.creator = factory::create;
        factory.register(this);
        CacheRegistry.register(this);
    }

    ObjectCache(CacheEntryFactory factory) {
        this.creator = factory::create;
        factory.register(this);
        CacheRegistry.register(this);
    }

    @Override
    public Loadable create(Object key) {
        synchronized (entries) {
            Loadable value = entries.get(key);
            if (value == null) {
                value = creator.apply(key);
                if (value != null) entries.put(key, value);
            }
            return value;
        }
    }

    @Override
    public Object get(Object id) {
        return create(id);
    }

    @Override
    public Object loadFromDB2(Integer id) {
        Loadable fresh = creator.apply(id);
        Loadable old;
        synchronized (entries) {
            old = fresh == null ? entries.remove(id) : entries.put(id, fresh);
        }
        // Disposed outside the lock, as clear() does: dispose locks the object, whose own load may
        // hold it while it asks this cache.
        if (old != null && old != fresh) old.dispose();
        return fresh;
    }

    @Override
    public void clear() {
        List<Loadable> old;
        synchronized (entries) {
            old = new ArrayList<Loadable>(entries.values());
            entries.clear();
        }
        for (Loadable l : old) l.dispose();
    }

    @Override
    public void reload() {
        List<Object> keys;
        synchronized (entries) {
            keys = new ArrayList<Object>(entries.keySet());
        }
        for (Object key : keys) {
            Loadable fresh = creator.apply(key);
            Loadable old;
            synchronized (entries) {
                old = fresh == null ? entries.remove(key) : entries.put(key, fresh);
            }
            if (old != null && old != fresh) old.dispose();
        }
    }

    /** Objects that are not ready any more are created again. */
    @Override
    public void refresh() {
        List<Object> stale = new ArrayList<Object>();
        synchronized (entries) {
            for (Map.Entry<Object, Loadable> e : entries.entrySet()) {
                if (!e.getValue().writeChanges()) stale.add(e.getKey());
            }
        }
        for (Object key : stale) {
            Loadable fresh = creator.apply(key);
            synchronized (entries) {
                if (fresh == null) entries.remove(key);
                else entries.put(key, fresh);
            }
        }
    }

    @Override
    public void invalidate() {
        List<Loadable> all;
        synchronized (entries) {
            all = new ArrayList<Loadable>(entries.values());
        }
        for (Loadable l : all) l.dispose();
    }
}
