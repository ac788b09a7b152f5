package de.talvano.zensus.paper;

import java.io.File;

/**
 * Supplies the recognition data of a scanned page from its rec file. Returns null when the data
 * cannot be read.
 */
public interface RecoDataFetcher {
    AbstractRecognizedPage fetchRecData(File recFile);
}
