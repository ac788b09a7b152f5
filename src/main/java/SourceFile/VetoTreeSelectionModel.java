package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A tree selection model whose selection changes can be vetoed, e.g. while the editor of the
 * selected element reports invalid input. A vetoed change leaves the selection as it is.
 */
final class VetoTreeSelectionModel extends DefaultTreeSelectionModel {

    private final List vetoes = new ArrayList();

    void addToVeto(SelectionVeto veto) {
        if (veto != null && !vetoes.contains(veto)) {
            vetoes.add(veto);
        }
    }

    private boolean isVetoed() {
        for (Iterator it = vetoes.iterator(); it.hasNext();) {
            if (((SelectionVeto) it.next()).isVetoed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSelectionPaths(TreePath[] paths) {
        if (!isVetoed()) {
            super.setSelectionPaths(paths);
        }
    }

    @Override
    public void addSelectionPaths(TreePath[] paths) {
        if (!isVetoed()) {
            super.addSelectionPaths(paths);
        }
    }

    @Override
    public void removeSelectionPaths(TreePath[] paths) {
        if (!isVetoed()) {
            super.removeSelectionPaths(paths);
        }
    }

    @Override
    public void clearSelection() {
        if (!isVetoed()) {
            super.clearSelection();
        }
    }
}
