package SourceFile;

import org.apache.log4j.Logger;

public class CatalogTransferHandler2 extends ResultViewTransferHandler {
    private static final Logger log = Logger.getLogger(CatalogTransferHandler2.class);

    protected CatalogTransferHandler2(TreeController model) {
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
