/*
 * Duplicates the indicators selected in the indicator view after asking for confirmation, and
 * validates that selection for the toolbar and the catalog action. Each copy is handed to the
 * view's onItemChanged, which adds it to the catalog of the original and selects it.
 */
package SourceFile;

import java.util.Collection;

final class DuplicateQuestionAction extends AbstractCatalogAction {
    private IndicatorView view;

    private DuplicateQuestionAction(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final String getName() {
        return "Duplizieren";
    }

    public final void duplicate() {
        Collection entries;
        if((entries = view.getEntries()).size() <= 0) {
            return;
        }

        String message;
        if(entries.size() > 1) {
            message = "Wollen Sie die gewählten Elemente wirklich duplizieren?";
        } else {
            message = "Wollen Sie das gewählte Element wirklich duplizieren?";
        }

        if(!UiFactory.confirm("Wirklich duplizieren?", message)) {
            return;
        }

        // Each copy is made with a null parent in the original's catalog and passed with the
        // original as position, so onItemChanged adds it to that same catalog. onItemChanged
        // ignores anything that is not an indicator.
        for (TreeItemPath entry : (Collection<TreeItemPath>) entries) {
            QuestionCatalog catalog = entry.item.getCatalog();
            Block copy = entry.item.copyWithParent(null, catalog);
            view.onItemChanged(copy, entry.item);
        }

    }

    public final String checkDuplicable() {
        Collection entries;
        if((entries = view.getEntries()).isEmpty()) {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        }

        // The first entry that fails ends the check: a non-indicator gives the fixed message, and
        // a non-null catalog label is returned as is. A null result means every entry passed.
        for (TreeItemPath entry : (Collection<TreeItemPath>) entries) {
            Block item = entry.item;
            if (item.asIndicator() == null) {
                return "Nur Indikatoren können dupliziert werden.";
            }
            String label;
            if ((label = item.getCatalogLabel()) != null) {
                return label;
            }
        }

        return null;
    }

    @Override
    public final String checkSelection(Object selection) {
        return this.checkDuplicable();
    }

    @Override
    public final void execute(Object selection) {
        this.duplicate();
    }

    DuplicateQuestionAction(IndicatorView view, byte unused) {
        this(view);
    }
}
