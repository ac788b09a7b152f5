package SourceFile;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * The page list of the recognition review. Given a model it shows that model's pages, and the
 * review reads the pages from it; without one the review keeps the pages in its own lists and
 * fills the list's model from them.
 */
public class BackgroundTaskList extends TooltipList {
    /** True when the pages come from the model handed in. */
    public final boolean usesOwnModel;

    public BackgroundTaskList(ListModel model) {
        super(model != null ? model : new DefaultListModel());
        usesOwnModel = model != null;
    }
}
