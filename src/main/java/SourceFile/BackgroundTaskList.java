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
        fullModel = getModel();
    }

    /** The model last handed to setModel; the list shows it or a filtered copy of it. */
    private ListModel fullModel;
    /** Filters the pages by the text of its field; null shows every page. */
    private TextFieldBinding binding;
    /** True while the binding puts a filtered model into the list. */
    private boolean applyingFilter;

    /** Sets the binding that filters the pages; null switches filtering off. */
    public void setBinding(TextFieldBinding binding) {
        this.binding = binding;
    }

    @Override
    public void setModel(ListModel model) {
        if (!applyingFilter) {
            fullModel = model;
        }
        super.setModel(model);
    }

    /** Shows the pages of the current model again, filtered by the current filter text. */
    public void refreshList() {
        refilter();
    }

    /**
     * Filters the full model with the text of the binding's field; an empty field shows every
     * page. The binding reports the result through its callbacks.
     */
    public void refilter() {
        if (fullModel == null) {
            return;
        }
        if (binding == null) {
            super.setModel(fullModel);
            return;
        }
        applyingFilter = true;
        try {
            binding.apply(this, fullModel);
        } finally {
            applyingFilter = false;
        }
    }

    /** Shows every page of the full model; the filter text is left as it is. */
    public void clearFilter() {
        if (fullModel == null) {
            return;
        }
        super.setModel(fullModel);
        if (binding != null) {
            binding.onFilterReset();
        }
    }
}
