/*
 * Page-tree handler marked with flag 256. It loads the catalog's elements when a catalog is given,
 * and its expandAll override supplies a TreeCatalogTransferHandler bound to this view.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class TreeCatalogView extends AbstractPageTreeHandler {
    private static final Logger log = Logger.getLogger(TreeCatalogView.class);

    public TreeCatalogView(ContentPanelBase panel, AbstractDesignerView catalog) {
        super(panel, catalog);

        if (catalog != null) {
            setElements(catalog.getElements());
        }
    }

    @Override
    protected final NodeTransferHandler expandAll() {
        // Despite the method name, the result is the drag-and-drop handler for this view, built
        // around this instance.
        return new TreeCatalogTransferHandler(this);
    }

    @Override
    public final int getFlags() {
        return 256;
    }
}
