package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.InputStream;

/**
 * Update task whose auto-update flag follows the initializer's test mode.
 */
public final class InitializedStream extends DownloadUpdateTask {

    public InitializedStream(InputStream downloadedZip, int size) {
        super(downloadedZip, size);
    }

    @Override
    public boolean isAutoUpdate() {
        // Auto-update is on exactly when the initializer reports test mode.
        return Initializer.isTestMode();
    }
}
