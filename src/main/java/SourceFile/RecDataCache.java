/*
 * Caches recognized pages per rec file so that repeated lookups can skip reading the file again.
 * Entries are soft references stored in an LruRecCache capped at 2000 files. A hit needs both the
 * entry and its referent to still exist; otherwise the file is read again, cached and passed to
 * onPageLoaded.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.apache.log4j.Logger;

public class RecDataCache implements RecoDataFetcher {
    private static Logger LOG = Logger.getLogger(RecDataCache.class);
    private Map cache = new LruRecCache(this);

    /**
     * Hook for subclasses, called only after a page was freshly read and never on a cache hit.
     */
    protected void onPageLoaded(AbstractRecognizedPage page) {

    }

    @Override
    public AbstractRecognizedPage fetchRecData(File f) {
        SoftReference element = (SoftReference) this.cache.get(f);
        AbstractRecognizedPage page;
        if (element != null && (page = (AbstractRecognizedPage) element.get()) != null) {
            LOG.debug("Cache hit" + f.getName());
            return page;
        } else {
            LOG.debug("Cache miss, reading rec file:" + f.getName());
            AbstractRecognizedPage rp = null;

            try {
                rp = Bounds.readRecFile(f);
            } catch (InvalidClassException e2) {
                LOG.error("Incompatible rec file: " + f, e2);
            } catch (ClassNotFoundException e2) {
                LOG.error("CNF", e2);
            } catch (IOException e3) {
                LOG.error("IOE", e3);
            }

            // Read failures are logged and return null without caching anything, so the next call
            // tries the file again.
            if (rp == null) {
                return null;
            } else {
                this.cache.put(f, new SoftReference(rp));
                this.onPageLoaded(rp);
                return rp;
            }
        }
    }

    public final void clearCache() {
        this.cache.clear();
    }

    /**
     * Call after a rec file changes, so the next fetch reads it from disk.
     */
    public final void invalidate(File f) {
        this.cache.remove(f);
    }
}
