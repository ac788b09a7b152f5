package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListSelectionModel;

/**
 * A list selection model whose selection changes can be vetoed, e.g. while the editor of the
 * selected entry holds changes that must be saved first. A vetoed change leaves the selection as
 * it is.
 */
final class GuardedSelectionModel extends DefaultListSelectionModel {

    private final List vetoes = new ArrayList();

    void addVeto(SelectionVeto veto) {
        if (veto != null && !vetoes.contains(veto)) {
            vetoes.add(veto);
        }
    }

    void removeVeto(SelectionVeto veto) {
        vetoes.remove(veto);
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
    public void setSelectionInterval(int index0, int index1) {
        if (!isVetoed()) {
            super.setSelectionInterval(index0, index1);
        }
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (!isVetoed()) {
            super.addSelectionInterval(index0, index1);
        }
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        if (!isVetoed()) {
            super.removeSelectionInterval(index0, index1);
        }
    }

    @Override
    public void clearSelection() {
        if (!isVetoed()) {
            super.clearSelection();
        }
    }
}
