/*
 * Tree view marked with flag 32. It passes false as the base view's third argument and loads the
 * catalog's elements when a catalog is given.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class DetailTableView extends TreeView {
    private static final Logger log = Logger.getLogger(DetailTableView.class);

    public DetailTableView(ContentPanelBase panel, AbstractDesignerView catalog) {
        super(panel, catalog, false);

        if (catalog != null) {
            setElements(catalog.getElements());
        }
    }

    @Override
    public final int getFlags() {
        return 32;
    }
}
