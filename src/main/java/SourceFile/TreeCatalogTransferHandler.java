/*
 * Passes the tree controller to the inherited result-view transfer handling, and only changes
 * which flag value is accepted.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class TreeCatalogTransferHandler extends ResultViewTransferHandler {
    private static final Logger log = Logger.getLogger(TreeCatalogTransferHandler.class);

    protected TreeCatalogTransferHandler(TreeController model) {
        super(model);
    }

    /**
     * Same value as TreeCatalogView.getFlags.
     */
    @Override
    protected final int getAcceptedFlag() {
        return 256;
    }
}
