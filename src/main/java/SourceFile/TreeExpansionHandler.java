package SourceFile;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Keeps the exam designer's editor usable when tree nodes are expanded or collapsed: the editor
 * scrolls back to the top so the selected element's fields are visible.
 */
final class TreeExpansionHandler implements TreeExpansionListener {

    private final KlausurView view;

    TreeExpansionHandler(KlausurView view) {
        this.view = view;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        view.resetScroll();
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        view.resetScroll();
    }
}
