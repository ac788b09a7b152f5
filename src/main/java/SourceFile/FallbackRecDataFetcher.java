/*
 * Returns a recognized page for a file by asking the wrapped fetcher first. If there is no wrapped
 * fetcher or it returns null, the rec file is read directly.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;

import java.io.File;

import org.apache.log4j.Logger;

public class FallbackRecDataFetcher implements RecoDataFetcher {
    private static final Logger LOG = Logger.getLogger(FallbackRecDataFetcher.class);

    private RecoDataFetcher fallback;

    public FallbackRecDataFetcher(RecoDataFetcher fallback) {
        this.fallback = fallback;
    }

    @Override
    public AbstractRecognizedPage fetchRecData(File f) {
        AbstractRecognizedPage page;
        if (fallback != null
                && (page = fallback.fetchRecData(f)) != null) {
            return page;
        }

        // Every exception from the direct read is logged and turned into null.
        try {
            return Bounds.readRecFile(f);
        } catch (Exception e) {
            LOG.error("Error loading rec file", e);
            return null;
        }
    }
}
